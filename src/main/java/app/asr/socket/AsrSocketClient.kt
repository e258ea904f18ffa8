/*
 * Keeps one OkHttp WebSocket for speech-recognition sessions, with a connect timeout and a bounded
 * number of automatic reconnects. connect() starts a socket, and socketListener's callbacks update
 * the shared volatile state and forward events to every registered AsrSocketListener through
 * MainThreadHandler posts. Failures and a missing network go through scheduleReconnect(), which
 * reposts reconnectTask until the retry limit is reached and then reports an error. send() only
 * works after onOpen has stored the socket and set state to 1.
 */
package app.asr.socket

import android.content.Context
import android.net.ConnectivityManager
import app.asr.socket.handler.MainThreadHandler
import log.Logger
import com.youdao.ydasr.AsrManager
import com.youdao.ydasr.AsrParams
import okio.ByteString
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Request
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.Response

class AsrSocketClient(mContext: Context, mWsUrl: String, var autoReconnect: Boolean, @JvmField var params: AsrParams?) {
    // -1 closed, 0 connecting, 1 open, 2 waiting to reconnect
    @Volatile @JvmField var state = -1
    /**
     * Built lazily on the first connect() and reused by every later attempt.
     */
    @JvmField var httpClient: OkHttpClient? = null
    var request: Request? = null
    /**
     * Set only in onOpen, so it stays null until the first handshake succeeds.
     */
    @JvmField var webSocket: WebSocket? = null
    val contextRef: WeakReference<Context> = WeakReference(mContext)
    @JvmField var listeners: CopyOnWriteArrayList<AsrSocketListener>? = null
    val lock = ReentrantLock()
    var url: String = mWsUrl
    @Volatile var retryCount = 0
    @Volatile var timedOut = false
    /**
     * When true, a later failure is reported as a close with code 0 instead of triggering a
     * reconnect.
     */
    @JvmField var closedManually = false

    /**
     * Before reconnecting, each session rebuilds its URL and copies it onto its socket wrapper, so
     * the new attempt uses a fresh URL.
     */
    @JvmField val reconnectTask = Runnable {
        listeners?.forEach {
            it.session.buildUrl()
            it.session.webSocket?.url = it.session.url
            it.session.engineListener.onReconnecting()
        }
        connect()
    }

    // A timed-out attempt counts as closed, so a later connect() opens a new socket.
    val connectTimeoutTask = Runnable {
        // Marks this attempt so that its late onFailure is ignored; the error has already been
        // reported here.
        timedOut = true
        state = -1
        listeners?.forEach {
            it.onError("connect timeout")
        }
    }

    val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Any callback from the socket cancels the pending timeout, because the attempt has
            // clearly got a response.
            MainThreadHandler.remove(connectTimeoutTask)
            this@AsrSocketClient.webSocket = webSocket
            state = 1
            MainThreadHandler.remove(reconnectTask)
            // A successful open resets the backoff, so the next failure starts again at 500 ms.
            retryCount = 0
            MainThreadHandler.post {
                listeners?.forEach {
                    with(it.session.engineListener) {
                        onConnect()
                    }
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            MainThreadHandler.remove(connectTimeoutTask)
            MainThreadHandler.post {
                listeners?.forEach {
                    it.onMessage(text)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            MainThreadHandler.remove(connectTimeoutTask)
            MainThreadHandler.post {
                listeners?.forEach {
                    it.onMessage(bytes)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            MainThreadHandler.remove(connectTimeoutTask)
            MainThreadHandler.post {
                listeners?.forEach {
                    // Each session detaches its listener from its socket wrapper while the server
                    // is still closing.
                    it.session.webSocket?.removeListener(it)
                }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            MainThreadHandler.remove(connectTimeoutTask)
            MainThreadHandler.post {
                listeners?.forEach {
                    it.onClosed(code, reason)
                }
            }
            // This is set directly on the OkHttp thread, so it may change before the posted
            // onClosed calls run.
            state = -1
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            MainThreadHandler.remove(connectTimeoutTask)
            if (closedManually) {
                MainThreadHandler.post {
                    listeners?.forEach {
                        it.onClosed(0, "manual close")
                    }
                }
            } else if (!timedOut) {
                Logger.log("websocket error: $response")
                scheduleReconnect()
            }
        }
    }

    @Synchronized
    fun connect() {
        val context = contextRef.get()
        // The context is held weakly; once it is collected, no connection can be made and
        // listeners are told why.
        if (context == null) {
            state = -1
            MainThreadHandler.post {
                listeners?.forEach {
                    it.onError("context lost")
                }
            }
            return
        }
        val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager.activeNetworkInfo
        // With no active network, the code does not try to connect and falls back to the retry
        // schedule.
        if (mNetworkInfo == null || !mNetworkInfo.isConnected) {
            scheduleReconnect()
            return
        }
        // A new socket is started only from state -1 or 2, so repeated calls while connecting or
        // open do nothing.
        if (state != 0 && state != 1) {
            state = 0
            timedOut = false
            if (httpClient == null) {
                httpClient = OkHttpClient.Builder().retryOnConnectionFailure(false).build()
            }
            request = Request.Builder().url(url).build()
            // Calls still queued on the shared client are cancelled before the new socket is
            // created.
            httpClient!!.dispatcher.cancelAll()
            try {
                lock.lockInterruptibly()
                try {
                    httpClient!!.newWebSocket(request!!, socketListener)
                } finally {
                    lock.unlock()
                }
            } catch (ignored: Throwable) {

            }
            // Uses the connect timeout from params, or 10000 ms when params or its value is null.
            MainThreadHandler.postDelayed(connectTimeoutTask, params?.connectTimeout ?: 10000L)
        }
    }

    fun scheduleReconnect() {
        if (!autoReconnect || closedManually) {
            return
        }
        state = 2
        // The delay grows linearly with each retry: retry 1 waits 500 ms and retry 4 waits 2000
        // ms.
        retryCount++
        if (retryCount < 5) {
            val long = 500 * retryCount.toLong()
            MainThreadHandler.postDelayed(reconnectTask, if (long > 10000) 10000 else long)
        } else {
            // On the fifth failure no retry is scheduled, and each listener gets "network
            // unavailable" or "reconnect failure".
            MainThreadHandler.post {
                listeners?.forEach {
                    val context = contextRef.get()
                    if (context != null) {
                        val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val mNetworkInfo = mConnectivityManager.activeNetworkInfo
                        if (mNetworkInfo == null || !mNetworkInfo.isConnected) {
                            it.onError("network unavailable")
                            return@forEach
                        }
                    }
                    it.onError("reconnect failure")
                }
            }
        }
    }

    fun cancelReconnect() {
        // Also resets the count, so a later failure starts the backoff from the beginning.
        MainThreadHandler.remove(reconnectTask)
        retryCount = 0
    }

    fun send(msg: Any): Boolean {
        // Any type other than ByteString or String returns false, as does any send before the
        // socket is open.
        if (webSocket != null && state == 1) {
            return when (msg) {
                is ByteString -> webSocket!!.send(msg)
                is String -> webSocket!!.send(msg)
                else -> false
            }
        }
        return false
    }

    fun removeListener(listener: AsrSocketListener) {
        listeners?.run {
            remove(listener)
            // The list is set to null once it is empty, so callbacks that use listeners?. skip it.
            if (size == 0) listeners = null
        }
    }
}
