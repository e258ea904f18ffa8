// Stand-in for ByteDance Hume (com.bytedance.hume.readapk), a vendor channel-reading SDK not served from Maven Central: records what it is given.
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Hume reads a channel that the distribution platform writes into the installed APK. An app that
 * is not installed from such a package (as here) has none, so the answer is empty.
 */
public class HumeSDK {

    private static int calls = 0;

    public static synchronized String getChannel(Context context) {
        calls++;
        return "";
    }

}
