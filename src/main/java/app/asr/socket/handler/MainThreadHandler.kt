/*
 * Wraps a single lazily made Handler on the main looper. remove cancels a Runnable only when it is
 * the same instance passed to postDelayed, because removeCallbacks matches by identity.
 */
package app.asr.socket.handler

import android.os.Handler
import android.os.Looper

/**
 * The one main-thread handler of the streaming client, so a task posted by the socket client can
 * be removed by the manager.
 */
object MainThreadHandler {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(task: () -> Unit) {
        handler.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun remove(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
