/*
 * Writes debug lines under one tag and errors under another, both through android.util.Log.
 */
package log

import android.util.Log

/** Debug log of the streaming speech client and the OCR helper. */
object Logger {
    fun log(msg: String) {
        Log.d("ydasr", msg)
    }

    @JvmStatic
    fun logError(message: String) {
        Log.e("YoudaoSDK", message)
    }
}
