// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes AppLog instances and remembers every one it made.
 */
public class AppLog {

    private static final List<AppLogInstance> instances = new ArrayList<>();

    public static IAppLogInstance newInstance() {
        AppLogInstance instance = new AppLogInstance();
        synchronized (instances) {
            instances.add(instance);
        }
        return instance;
    }

}
