/*
 * Implements DocumentProviderFactory and ThreadBound; constructing one passes the given
 * Application through Util.throwIfNull and then makes a Handler on the main looper.
 */
package com.facebook.stetho.inspector.elements.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.stetho.inspector.elements.DocumentProviderFactory;

import com.facebook.stetho.common.ThreadBound;
import com.facebook.stetho.common.Util;

public final class AndroidDocumentProviderFactory implements DocumentProviderFactory, ThreadBound {

    public AndroidDocumentProviderFactory(Application application) {
        application = Util.throwIfNull(application);
        // Handler bound to the main looper, so posted work runs on the UI thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
    }

}
