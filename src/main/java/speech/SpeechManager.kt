/*
 * Reads 20 ms PCM frames from the microphone in a blocking loop on the caller's thread. It gathers
 * frames into an utterance by peak level, and handOn wraps each finished utterance in a temporary
 * WAV file, which is then Base64-encoded for the listener. stopListening only clears the shared
 * recorder field; the loop sees this, stops, releases the recorder and hands on any unfinished
 * utterance. A listener must be set before speech arrives, or utterances are dropped.
 */
package speech

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Base64
import wav.WavWriter
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs
import kotlin.math.max

/**
 * Records the microphone and hands each utterance on as a Base64 WAV, the form the speech
 * translator takes. An utterance starts with the first 20 ms frame whose loudest sample reaches
 * VOICE_LEVEL and ends after 800 ms of quiet frames, or when listening stops.
 */
object SpeechManager {
    /**
     * 16000 / 50 = 320 samples per 20 ms frame, times 2 bytes = 640 bytes.
     */
    private const val FRAME_BYTES = SpeechConfig.RATE / 50 * 2
    /**
     * Compared with a sample's absolute value, whose full range is 0 to 32768.
     */
    private const val VOICE_LEVEL = 1000
    /**
     * 40 quiet frames × 20 ms = 800 ms of quiet ends an utterance.
     */
    private const val END_FRAMES = 40

    /**
     * Volatile, because stopListening writes it from another thread while the recording loop keeps
     * reading it.
     */
    @Volatile
    private var recorder: AudioRecord? = null
    private var resultListener: ((String) -> Unit)? = null

    /** The listener hears each utterance on the recording thread. */
    fun setOnResultListener(listener: (String) -> Unit) {
        resultListener = listener
    }

    /**
     * Records on the calling thread until stopListening; a later start takes over from an earlier
     * one. Throws when the microphone cannot be opened or read.
     */
    fun startListening() {
        // At least four frames (2560 bytes), or the platform minimum if that is larger.
        val bufferSize = max(
            AudioRecord.getMinBufferSize(SpeechConfig.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            FRAME_BYTES * 4
        )
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SpeechConfig.RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize
        )
        // A recorder that failed to start is released at once, so the microphone is not held.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            throw IllegalStateException("microphone unavailable")
        }
        recorder = record
        record.startRecording()
        val frame = ByteArray(FRAME_BYTES)
        val utterance = ByteArrayOutputStream()
        var quietFrames = 0
        try {
            // The loop ends when stopListening clears the field, or when a later startListening
            // puts its own recorder there.
            while (recorder === record) {
                val read = record.read(frame, 0, frame.size)
                if (read < 0) throw IllegalStateException("microphone read failed: $read")
                val voiced = loudest(frame, read) >= VOICE_LEVEL
                // Quiet frames before speech are dropped, but once an utterance has begun, quiet
                // frames inside it are kept.
                if (voiced || utterance.size() > 0) utterance.write(frame, 0, read)
                quietFrames = if (voiced) 0 else quietFrames + 1
                // Example: one voiced frame followed by 40 quiet frames hands on 41 frames, 26240
                // bytes, and a fresh utterance then starts.
                if (utterance.size() > 0 && quietFrames >= END_FRAMES) {
                    handOn(utterance.toByteArray())
                    utterance.reset()
                }
            }
        } finally {
            // Runs even when a read fails, so the recorder is always stopped and released.
            record.stop()
            record.release()
        }
        // Hands on speech cut short by stopListening; this is skipped when the loop ended by
        // throwing.
        if (utterance.size() > 0) handOn(utterance.toByteArray())
    }

    fun stopListening() {
        recorder = null
    }

    private fun loudest(pcm: ByteArray, length: Int): Int {
        var peak = 0
        // Joins each little-endian byte pair into a signed sample, and skips a trailing odd byte.
        // Example: 0x18 and 0xFC give -1000, which is peak 1000.
        for (i in 0 until length - 1 step 2) {
            peak = max(peak, abs((pcm[i].toInt() and 0xff) or (pcm[i + 1].toInt() shl 8)))
        }
        return peak
    }

    private fun handOn(pcm: ByteArray) {
        // The WAV exists only long enough to be read back; finally removes it even if writing
        // fails.
        val file = File.createTempFile("speech", ".wav")
        try {
            val writer = WavWriter()
            writer.open(file.absolutePath, SpeechConfig.RATE, 1, 16)
            writer.write(pcm, 0, pcm.size)
            writer.close()
            resultListener?.invoke(Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
        } finally {
            file.delete()
        }
    }
}
