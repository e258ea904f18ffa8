/*
 * Callbacks for headset connection changes and, separately, for the SCO audio link going up or
 * down.
 */
package bluetooth;

/** Bluetooth headset and SCO audio events. */
public interface BluetoothListener {
    void onHeadsetConnected();

    void onHeadsetDisconnected();

    void onScoAudioConnected();

    void onScoAudioDisconnected();
}
