/*
 * Base class for receivers of one SignedStreamSession's socket events. Subclasses must handle
 * text, errors and close, while binary frames are ignored unless onMessage(ByteString) is
 * overridden.
 */
package app.asr.socket

import asr.stream.SignedStreamSession
import okio.ByteString

/** Hears one streaming session's socket: its text and binary messages, errors and close. */
abstract class AsrSocketListener(val session: SignedStreamSession) {
    abstract fun onMessage(text: String?)

    open fun onMessage(bytes: ByteString) {}

    abstract fun onError(errMsg: String)

    abstract fun onClosed(code: Int, reason: String)
}
