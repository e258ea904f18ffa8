// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Told when an instance has loaded its device ids.
 */
public interface IDataObserver {

    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                       String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
