package analytics;

import android.app.Application;

import com.lib.wd.bean.AppListBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.util.IJump;

import org.json.JSONArray;

/**
 * Mutable settings shared with AnalyticsManager. channel, androidId, userAgent, signId, imei, oaid
 * and aliPayInstalled are overwritten there at runtime, so values set beforehand may not survive.
 */
public class AppConfig {

    public int platformType = -1;
    public boolean debug = false;
    public String umengAppKey = "";
    public String channel = "";
    /**
     * Must be set before AnalyticsManager.setOaid gets a non-empty oaid, because it calls
     * uploadOaid on this handler.
     */
    public IJump jumpHandler = null;
    public int sourceType = 0;
    public String extraInfo = "";
    public Application application = null;
    public String appName ;
    public String remark = "";
    public String baseUrl = "";
    /** Address of the translation service the translate SDK calls. */
    public String translateUrl = "";
    /** Address of the streaming speech service, its app key, and the DES key and IV of its query. */
    public String asrUrl = "";
    public String asrAppKey = "";
    public String asrDesKey = "";
    public String asrDesIv = "";
    /** Address of the OCR translation service (and the one used abroad) the OCR SDK calls. */
    public String ocrUrl = "";
    public String ocrInterUrl = "";
    /** Secret of the number-auth SDK (one-click login). */
    public String authSdkInfo = "";
    /** Slogan shown on the one-click login page. */
    public String sloganText = "";
    public String appIdentifier = "aitranslate";
    public String androidId = "";
    public String appTag = "";
    public String oaid = "";//存在本地 sp 缓存
    public String imei = "";
    public String extraId = "";
    public String ssid = "";
    public String referrer = "";
    public String brand = "";
    public String model = "";
    public String signId = "";
    public String userAgentInfo = "";
    public String userAgent = "";
    public Long startTime = 0L;
    public String deviceId = "";
    public String appVersion = "";
    public String versionName = "";
    public String appCode = "";
    public int appIcon;
    public String packageName = "";
    public String osVersion = "";
    public String buildType = "";
    public boolean aliPayInstalled = false;
    public String token = "";
    public String appLogAppId = "";
    public String csjAppId = "";
    public String csjChannelId = "";
    public JSONArray appsJson;
    public AppListBean appList;
    public Payments payments;


    public AppConfig( Application application ) {
        this.application = application;
    }

    public void setJumpHandler(IJump jumpHandler) {
        this.jumpHandler = jumpHandler;
    }

}
