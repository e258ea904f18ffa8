/*
 * Turns the MSA SDK's start, which may answer at once, answer later or fail, into exactly one set
 * of callbacks on the updater. getDeviceIds starts the SDK with this object as its listener.
 * answer() is the single exit and is guarded by a synchronized flag, so a failure code and a later
 * OnSupport cannot both reach the updater.
 */
package com.lib.wd.util;

import android.content.Context;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import com.lib.wd.util.log.KLog;

/**
 * Gets the device ids (oaid, vaid, aaid) through the MSA SDK. The updater is answered once: with
 * the SDK's ids, or with unsupported empty ids when the SDK refuses or fails.
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void onOaid(boolean supported, String oaid);

        void onAaid(boolean supported, String aaid);

        void onVaid(boolean supported, String vaid);
    }

    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set once and never reset, so a second getDeviceIds on the same helper gives no further
     * callbacks.
     */
    private boolean answered;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        int code;
        try {
            code = MdidSdkHelper.InitSdk(context, true, this);
        } catch (Throwable e) {
            KLog.INSTANCE.d("MiitHelper", "InitSdk failed: " + e);
            code = ErrorCode.INIT_HELPER_CALL_ERROR;
        }
        KLog.INSTANCE.d("MiitHelper", "InitSdk code = " + code);
        // Only INIT_ERROR_RESULT_DELAY promises a later answer; any other code that came without
        // one means the device gives no ids.
        if (code != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            answer(false, "", "", "");
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier gets the same unsupported, empty answer as a failed start.
        if (supplier == null) {
            answer(false, "", "", "");
            return;
        }
        answer(isSupport, supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
    }

    private synchronized void answer(boolean supported, String oaid, String vaid, String aaid) {
        if (answered || appIdsUpdater == null) {
            return;
        }
        answered = true;
        // The callbacks run on the thread that reached answer first, in the order oaid, vaid,
        // aaid.
        appIdsUpdater.onOaid(supported, oaid);
        appIdsUpdater.onVaid(supported, vaid);
        appIdsUpdater.onAaid(supported, aaid);
    }
}
