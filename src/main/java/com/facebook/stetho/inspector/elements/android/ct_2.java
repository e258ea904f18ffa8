package com.facebook.stetho.inspector.elements.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import vc.do__2;

import yy.jd_2;
import yy.ki_2;

public final class ct_2 implements do__2, jd_2 {

    public ct_2(Application application) {
        application = ki_2.ki(application);
        // Handler bound to the main looper, so posted work runs on the UI thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
    }

}
