/*
 * Both overloads move to the main thread through runOnMain and look up a context when the toast is
 * shown. They prefer the analytics manager's context and fall back to its activity; with neither,
 * the toast is dropped without a word.
 */
package com.lib.wd.util

import analytics.AnalyticsManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts from anywhere: calls from other threads are moved to the main thread, and empty
 * texts are not shown.
 */
object ToastUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun showToast(msg: String?) {
        // Checked before posting, so an empty text never queues work; the resource overload has no
        // such check.
        if (TextUtils.isEmpty(msg)) return
        runOnMain {
            val context = appContext() ?: return@runOnMain
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(@StringRes resId: Int) {
        runOnMain {
            val context = appContext() ?: return@runOnMain
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
        }
    }

    private fun appContext(): Context? {
        val manager = AnalyticsManager.getInstance()
        return manager.getContext() ?: manager.activity
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            // Toast needs a looper thread, so background callers post the block and return at
            // once.
            mainHandler.post(block)
        }
    }
}
