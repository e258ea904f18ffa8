// Stand-in for Umeng common SDK (com.umeng.commonsdk), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.umeng.commonsdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Keeps the keys it was started with; sends nothing.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean preInitDone = false;
    private static boolean initDone = false;
    private static String appkey = null;
    private static String channel = null;
    private static int deviceType = 0;
    private static String pushSecret = null;

    public static synchronized void preInit(Context context, String appkey, String channel) {
        preInitDone = true;
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
    }

    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initDone = true;
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }

    /**
     * Answers on the calling thread with the device's oaid (the same one the MSA SDK gives out),
     * an empty string on a device without oaid.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener == null) return;
        listener.onGetOaid(MdidSdkHelper.getDeviceOaid());
    }

    public static synchronized String getChannel() {
        return channel;
    }

}
