// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a device-id SDK not served from Maven Central: records what it is given.
package com.bun.miitmdid.interfaces;

/**
 * Receives the answer of MdidSdkHelper.InitSdk.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
