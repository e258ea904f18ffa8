/*
 * Turns broadcasts into calls on controller.mBluetoothListener and keeps controller.scoConnected
 * current. It hears only the actions it is registered for; any other action matches no branch and
 * has no effect.
 */
package app.audio.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Tells the controller's listener of headset connects and disconnects and of SCO audio state
 * changes; a connected SCO link ends the start attempts.
 */
class ScoStateListener(private val controller: BluetoothScoController) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val listener = controller.mBluetoothListener
        when (intent.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> listener.onHeadsetConnected()
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> listener.onHeadsetDisconnected()
            // A missing extra reads as -1. It, like states other than connected or disconnected,
            // matches no branch and is ignored.
            AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                    controller.scoConnected = true
                    controller.scoTimer.cancel()
                    listener.onScoAudioConnected()
                }
                // The flag check reports a disconnect only after a connect was seen, so a
                // DISCONNECTED state that arrives before SCO ever came up does not reach the
                // listener.
                AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> if (controller.scoConnected) {
                    controller.scoConnected = false
                    listener.onScoAudioDisconnected()
                }
            }
        }
    }
}
