// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

/**
 * One AppLog instance, made by AppLog.newInstance().
 */
public interface IAppLogInstance {

    void init(Context context, InitConfig config, Activity activity);

    void setEncryptAndCompress(boolean enable);

    void addDataObserver(IDataObserver observer);

    void setOaidObserver(IOaidObserver observer);

    void setALinkListener(IALinkListener listener);

    void setHeaderInfo(String key, Object value);

    void profileSet(JSONObject params);

    void setUserUniqueID(String id);

    void onEventV3(String event);

    void onEventV3(String event, JSONObject params);

    void manualActivate();

    /** The device id, empty until the instance has started. */
    String getDid();

    /** The ssid, empty until the instance has started. */
    String getSsid();
}
