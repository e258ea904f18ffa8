/*
 * Immutable holder pairing packed segment bytes with a flag telling unpack whether the body
 * segment was compressed.
 */
package messaging.letter;

public final class Packet {

    public final boolean compressed;
    public final byte[] data;

    public Packet(boolean compressed,byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public byte[] getData() {
        return this.data;
    }

}
