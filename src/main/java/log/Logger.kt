package log

import android.util.Log

/** Debug log of the streaming speech client. */
object Logger {
    fun log(msg: String) {
        Log.d("ydasr", msg)
    }
}
