// Stand-in for Umeng common SDK (com.umeng.commonsdk), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.umeng.commonsdk.listener;

/**
 * Receives the oaid asked for with UMConfigure.getOaid; empty on a device without oaid.
 */
public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}
