package app.audio.bluetooth

import android.content.Context
import android.media.AudioManager
import android.os.CountDownTimer
import bluetooth.BluetoothListener
import log.Logger

class BluetoothScoController(@JvmField val mContext: Context,
                             val mBluetoothListener: BluetoothListener) {
    @JvmField val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val scoTimer = ScoCountdownTimer()
    @JvmField val scoStateListener = ScoStateListener(this)
    @JvmField var scoStarted = false
    var scoConnected = false
    @JvmField var bluetoothAvailable = false

    /**
     * Retries startBluetoothSco every second for up to ten seconds, then ends the attempt and falls
     * back to normal mode.
     */
    inner class ScoCountdownTimer : CountDownTimer(10000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            try {
                audioManager.startBluetoothSco()
            } catch (ble: Throwable) {
                Logger.log("startBluetoothSco throwable")
            }
        }

        override fun onFinish() {
            scoStarted = false
            stopBluetoothSco()
            audioManager.mode = AudioManager.MODE_NORMAL
        }
    }

    /**
     * 开始连接蓝牙设备
     */
    fun startSco() {
        // Communication mode is set before the timer starts, so each tick's startBluetoothSco call
        // runs in that mode. Ten seconds at one-second ticks gives about ten attempts.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        scoStarted = true
        scoTimer.start()
    }

    fun stopSco() {
        if (scoStarted) {
            scoStarted = false
            scoTimer.cancel()
        }
        // The SCO link and the mode are reset even when no attempt is running, so a repeated call
        // only resets them again.
        stopBluetoothSco()
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    /** Ends the SCO link that the start attempts asked for. */
    private fun stopBluetoothSco() {
        try {
            audioManager.stopBluetoothSco()
        } catch (ble: Throwable) {
            Logger.log("stopBluetoothSco throwable")
        }
    }
}
