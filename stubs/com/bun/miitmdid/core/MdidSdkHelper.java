// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a device-id SDK not served from Maven Central: records what it is given.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers like a device without OAID support (not supported, empty ids) unless a test has given
 * the device an oaid through setDeviceOaid. The listener is always answered exactly once, on the
 * calling thread, before InitSdk returns; the return code only tells how it went.
 */
public class MdidSdkHelper {

    private static String deviceOaid = "";
    private static final AtomicInteger initCount = new AtomicInteger();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        initCount.incrementAndGet();
        String oaid = getDeviceOaid();
        boolean supported = !TextUtils.isEmpty(oaid);
        IdSupplier supplier = new DeviceIdSupplier(supported, oaid);
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return supported ? ErrorCode.INIT_ERROR_RESULT_DELAY : ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }

    /**
     * Test hook: gives the device an oaid (null or empty takes it away again). Not part of the SDK.
     */
    public static synchronized void setDeviceOaid(String oaid) {
        deviceOaid = oaid == null ? "" : oaid;
    }

    /**
     * Test hook: the device's oaid as set by setDeviceOaid, empty by default. Not part of the SDK.
     */
    public static synchronized String getDeviceOaid() {
        return deviceOaid;
    }

    private static class DeviceIdSupplier implements IdSupplier {
        private final boolean supported;
        private final String oaid;

        DeviceIdSupplier(boolean supported, String oaid) {
            this.supported = supported;
            this.oaid = oaid;
        }

        @Override
        public boolean isSupported() {
            return supported;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }
    }
}
