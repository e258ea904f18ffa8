// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a device-id SDK not served from Maven Central: records what it is given.
package com.bun.miitmdid.interfaces;

/**
 * The device ids handed to IIdentifierListener. Ids are empty strings when the device has none.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
