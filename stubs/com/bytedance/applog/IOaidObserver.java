// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

/**
 * Told the device oaid once an instance has read it. The id is empty on a device without oaid.
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
