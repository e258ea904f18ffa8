// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

/**
 * The start settings of one AppLog instance.
 */
public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig = 0;
    private boolean autoTrackEnabled = true;
    private boolean logEnable = false;
    private boolean deferredALinkEnabled = false;
    private boolean autoStart = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    /**
     * Kept but never read here, unlike AppLog, which uses these settings for endpoints, auto
     * tracking, logging and deferred links.
     */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void enableDeferredALink() {
        this.deferredALinkEnabled = true;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isAutoStart() {
        return autoStart;
    }
}
