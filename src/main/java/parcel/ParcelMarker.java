package parcel;

/**
 * Declares no methods. Implementing it only tags a type.
 */
public interface ParcelMarker {
    // Marker interface
}
