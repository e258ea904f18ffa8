/*
 * Reports analytics events, user profile fields and device identifiers through two AppLog
 * instances and the Umeng agent, all behind one process-wide singleton. Callers first pass a
 * context and an AppConfig through initWithConfig or setContextAndConfig, then register the
 * current screen with setActivity, then call initialize. initialize starts Umeng and the main
 * AppLog instance, fills device fields on the shared config, looks up the OAID, and starts the
 * second "csj" instance when checkAliPayInstalled returns true. Both AppLog starts repost
 * themselves every two seconds until an activity is set. trackEvent, setProfile, getSessionId and
 * setUserUniqueId call startAppLog first if no instance exists yet.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import auth.AuthProvider;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.bytedance.hume.readapk.HumeSDK;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;
import com.lib.wd.util.MiitHelper;
import com.lib.wd.util.SpUtil;
import com.lib.wd.util.Util;
import com.lib.wd.util.log.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkInitializer;

public class AnalyticsManager {

    /**
     * Holds the application context when set through setContextAndConfig, because activity
     * contexts are swapped for their application context there; setContext stores whatever it is
     * given.
     */
    public Context appContext = null;
    /**
     * Passed to both AppLog init calls; while it is null, startAppLog and startCsj keep
     * rescheduling themselves instead of starting.
     */
    public BaseActivity activity = null;

    /**
     * The single instance is created when this holder class is first initialised, which happens on
     * the first getInstance call.
     */
    public static class SingletonHolder {
        public static AnalyticsManager instance = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return instance;
        }
    }

    public static AnalyticsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set before any SDK call, so initialize runs its body at most once, even if a step inside it
     * throws.
     */
    public boolean initialized = false;
    public AppConfig config = null;
    /**
     * In-memory copy of the persisted "hasagree_privacy_policy" flag; hasAgreedPrivacy reads
     * preferences again only while this is false.
     */
    public boolean privacyAgreed = false;
    public UserConfig userConfig = new UserConfig(1,"123123",0,"");

    /**
     * Second AppLog instance, built from config.csjAppId; it stays null until startCsj succeeds
     * and goes back to null if startCsj fails.
     */
    public IAppLogInstance csjInstance = null;
    /**
     * Main AppLog instance, built from config.appLogAppId; most reporting methods go through it.
     */
    public IAppLogInstance appLogInstance = null;

    public boolean csjInitialized = false;

    public boolean appLogStarted = false;
    public IDataObserver appLogObserver = new IDataObserver() {
        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {

        }

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {

        }

        // Reads the id from the instance, not from newDid. When it is non-empty, the id goes to an
        // event, to the profile and to UserData.
        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            String hsBdDid = appLogInstance.getDid();
            if (!TextUtils.isEmpty(hsBdDid)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("hsyq_bd_did", hsBdDid);
                } catch (Exception e) {

                }
                trackEvent("initialize_hsyq_bd_did", jsonObj);
                // trackEvent has already added pay_method_id and customize_user_id to jsonObj, so
                // the profile receives those two keys as well as the device id.
                setProfile(jsonObj);
                UserData.getInstance().setHs_bd_did(hsBdDid);
                KLog.INSTANCE.d("analytics", jsonObj.toString());
            }
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {

        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {

        }
    };


    public IDataObserver csjDataObserver = new IDataObserver() {
        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {

        }

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {

        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            // Same flow as the main observer, but it first calls manualActivate on the csj
            // instance, then reports under csj_* keys.
            String csjBdDid = csjInstance.getDid();
            if (!TextUtils.isEmpty(csjBdDid)) {
                csjInstance.manualActivate();
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("csj_bd_did", csjBdDid);
                } catch (Exception e) {

                }
                trackEvent("initialize_csj_bd_did", jsonObj);
                setProfile(jsonObj);
                UserData.getInstance().setCsj_bd_did(csjBdDid);
                KLog.INSTANCE.d("analytics", jsonObj.toString());
            }
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {

        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {

        }
    };

    /**
     * Registered on the csj instance together with deferred ALink; both callbacks leave the data
     * they receive unused.
     */
    public IALinkListener aLinkListener = new IALinkListener() {
        @Override
        public void onALinkData(Map<String, String> map, Exception e) {

        }

        @Override
        public void onAttributionData(Map<String, String> map, Exception e) {

        }
    };

    /**
     * An empty OAID is replaced by a fixed text, so the event and profile update are sent whether
     * or not an id was found.
     */
    private void reportHsyqOaid(IOaidObserver.Oaid hsyqOaid) {
        JSONObject jsonObj = new JSONObject();
        try {
            if(TextUtils.isEmpty(hsyqOaid.id)) {
                jsonObj.put("hsyq_oaid", "没有获取到oaid");
            } else {
                jsonObj.put("hsyq_oaid", hsyqOaid.id);
            }
        } catch (Exception e) {

        }
        trackEvent("initialize_hsyq_oaid", jsonObj);
        setProfile(jsonObj);
    }

    /**
     * Same as reportHsyqOaid, but it uses csj_* keys and is fed by the csj instance's OAID
     * observer.
     */
    private void reportCsjOaid(IOaidObserver.Oaid csjOaid) {
        JSONObject jsonObj = new JSONObject();
        try {
            if(TextUtils.isEmpty(csjOaid.id)) {
                jsonObj.put("csj_oaid", "没有获取到oaid");
            } else {
                jsonObj.put("csj_oaid", csjOaid.id);
            }
        } catch (Exception e) {

        }
        trackEvent("initialize_csj_oaid", jsonObj);
        setProfile(jsonObj);
    }

    /**
     * 友盟统计正式初始化 和 startAppLog
     */
    public void initialize() {
        // Needs config set beforehand, because the SDK calls below read it.
        if (initialized) return;
        initialized = true;
        SdkInitializer.init(appContext, config.appTag);
        // Umeng preInit comes before the full init; the two calls use the same app key and
        // channel, and the push secret is null.
        UMConfigure.preInit(appContext, config.umengAppKey, config.channel);
        UMConfigure.init(appContext, config.umengAppKey, config.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Returns without starting if no activity is set yet; the start then happens on a later
        // retry.
        startAppLog();
        // The device fields are filled after the SDKs start, so data those SDKs read during
        // startup does not include them.
        this.config.androidId = Util.getAndroidId(this.appContext);
        this.config.userAgent = System.getProperty("http.agent");
        this.config.signId = Util.getSignId(this.appContext);
        this.config.imei = Util.getImei(this.appContext);
        // Finishes asynchronously when no OAID is cached, so config.oaid can still be empty when
        // initialize returns.
        fetchOaid();
        this.config.aliPayInstalled = Util.checkAliPayInstalled(this.appContext);
        if (this.config.aliPayInstalled) {
            startCsj();
        }
    }

    public void setContext( Context context ){
        appContext = context;
    }

    /**
     * After startAppLog returns, appLogInstance must exist, which needs an activity to have been
     * set.
     */
    public void setProfile( JSONObject params ) {
        if (appLogInstance == null) {
            startAppLog();
        }
        appLogInstance.profileSet(params);
    }
    
    /**
     * Stores the current time in milliseconds; startCsj writes it only while getCsjInitTime still
     * returns the -1 default.
     */
    public void saveCsjInitTime() {
        SpUtil.putLong(appContext, "init_csj_time", System.currentTimeMillis());
    }

    public String getSessionId() {
        if (appLogInstance == null) {
            startAppLog();
        }
        return appLogInstance.getSsid();
    }

    public float getAudioSpeed() {
        return SpUtil.getFloat(appContext, "audio_speed", 1.0f);
    }

    public void setAudioSpeed(float speed) {
        SpUtil.putFloat(appContext, "audio_speed", speed);
    }

    public void setAudioAutoRead(boolean autoRead) {
        SpUtil.putBoolean(appContext, "audio_auto_read", autoRead);
    }

    /**
     * Both guards stop a second start. The retry posts to a Handler bound to the calling thread's
     * Looper, 2000 ms later.
     */
    public final void startAppLog() {
        if (appLogStarted) return;
        if (appLogInstance != null) return;
        if (activity == null) {
            new Handler().postDelayed(this::startAppLog, 2000);
            return;
        }
        // The flag is set before the instance is built, so calls made during init
        // (setUserUniqueId, setProfile below) do not start it again.
        appLogStarted = true;
        InitConfig config = new InitConfig(this.config.appLogAppId, this.config.channel);
        config.setUriConfig(0);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        appLogInstance = AppLog.newInstance();
        appLogInstance.setEncryptAndCompress(true);
        appLogInstance.addDataObserver(appLogObserver);
        // The OAID observer reports the device OAID for this instance through reportHsyqOaid.
        appLogInstance.setOaidObserver(hsyqOaid -> reportHsyqOaid(hsyqOaid));
        appLogInstance.init(appContext, config, getAppCompatActivity());
        // For a logged-in user the id is bound at once, and this also emits an "upload_user_id"
        // event.
        if (UserData.isLogin()) {
            setUserUniqueId(UserData.getInstance().getUserId()+"");
        }
        try {
            JSONObject jsonObj = new JSONObject();
            // Records whether this is a debug build on the profile, as the isDebug property.
            jsonObj.put("isDebug", this.config.debug);
            setProfile(jsonObj);
        } catch (Exception e) {
        }
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public AppConfig getConfig() {
        return config;
    }

    /**
     * Uses the same guard-and-retry pattern as startAppLog.
     */
    public void startCsj() {
        if (csjInitialized) return;
        if (csjInstance != null) return;
        if (activity == null) {
            new Handler().postDelayed(this::startCsj, 2000);
            return;
        }
        csjInitialized = true;
        try {
            InitConfig config = new InitConfig(AnalyticsManager.this.config.csjAppId, AnalyticsManager.this.config.channel);
            config.setUriConfig(0);
            csjInstance = AppLog.newInstance();
            csjInstance.setEncryptAndCompress(true);
            config.setLogEnable(false);
            config.enableDeferredALink();
            csjInstance.setALinkListener(aLinkListener);
            csjInstance.addDataObserver(csjDataObserver);
            // Auto start is on and auto tracking is off, so this instance only sends events posted
            // to it explicitly.
            config.setAutoStart(true);
            config.setAutoTrackEnabled(false);
            csjInstance.init(appContext, config, getAppCompatActivity());
            csjInstance.setHeaderInfo("csj_attribution", 1);
            csjInstance.setOaidObserver(csjOaid -> reportCsjOaid(csjOaid));
            // -1 means no init time has been stored yet, so only the first successful start is
            // recorded.
            if(getCsjInitTime() == -1L) {
                saveCsjInitTime();
            }
            trackEvent("initialize_csj", new JSONObject());
            // JSONObject.put returns the same object, so the call can be chained; it declares
            // JSONException, which the catch handles.
            setProfile(new JSONObject().put("is_initialize_csj","true"));
        } catch (Exception e) {
            // The flag and instance are reset, so a later startCsj or uploadCsjEvent call can try
            // again.
            trackEvent("initialize_csj_fail", new JSONObject());
            csjInitialized = false;
            csjInstance = null;
        }
    }

    /**
     * Changes the caller's params in place. For example, {"a":1} is sent as
     * {"a":1,"pay_method_id":…,"customize_user_id":"42"} to AppLog, and as a string label to
     * Umeng. Any exception is swallowed, so if Umeng fails after AppLog has sent the event,
     * nothing reports it.
     */
    public void trackEvent( String event, JSONObject params ) {
        if (appLogInstance == null) {
            startAppLog();
        }
        try {
            params.put("pay_method_id", UserData.getInstance().getPayMethodId());
            params.put("customize_user_id", UserData.getInstance().getUserId()+"");
            appLogInstance.onEventV3(event, params);
            MobclickAgent.onEvent(appContext, event, params.toString());
        } catch (Exception e) {

        }
    }

    public AppCompatActivity getAppCompatActivity() {
        // The soft reference is read right after it is created, while the activity field still
        // holds the object. The result is always the activity field cast to AppCompatActivity, or
        // null when no activity is set.
        AppCompatActivity temp = new SoftReference<>((AppCompatActivity) activity).get();
        if (temp != null) {
            return temp;
        }
        return (AppCompatActivity) activity;
    }
    

    public final void setContextAndConfig( Context context, AppConfig config ) {
        // A null context leaves the earlier context and config as they were.
        if (context == null) return;
        if (context instanceof Activity) {
            // The long-lived singleton keeps the application context rather than the activity.
            this.appContext = context.getApplicationContext();
        } else {
            this.appContext = context;
        }
        this.config = config;
    }

    public void initWithConfig( Context context, AppConfig config ) {
        setContextAndConfig(context, config);
        // Needs a non-null config. Any Hume channel replaces the preset one. When the context is
        // non-null, this.config is the same object as config, so both empty checks read one field.
        // For example, Hume returns "" and Util.getChannel returns "", so the channel becomes
        // "guanwang".
        config.channel = HumeSDK.getChannel(context);
        if (TextUtils.isEmpty(config.channel) && TextUtils.isEmpty(this.config.channel)) {
            this.config.channel = Util.getChannel(context);
            if (TextUtils.isEmpty(this.config.channel)) {
                this.config.channel = "guanwang";
            }

        }
        KLog.INSTANCE.d("analytics", "init.channel = " + this.config.channel);
    }

    public boolean hasAgreedPrivacy() {
        // A true value is cached for good, while false is read from preferences again on every
        // call.
        if (!privacyAgreed) {
            boolean agreed = SpUtil.getBoolean(appContext, "hasagree_privacy_policy", false);
            this.privacyAgreed = agreed;
        }
        return privacyAgreed;
    }

    public void uploadCsjEvent( String eventName ) {
        // startCsj may defer or fail, leaving csjInstance null. The tracking event and profile
        // update below are still sent, and the onEventV3 call then throws and is swallowed.
        if (!csjInitialized || csjInstance == null) {
            startCsj();
        }
        try {
            trackEvent( "upload_event_csj", new JSONObject().put("event_name", eventName));
            setProfile(new JSONObject().put("is_upload_event_csj","true"));
            csjInstance.onEventV3(eventName);
        } catch (Exception e) {

        }
    }

    /**
     * Copies the listed fields into the UserData singleton, then binds the user id on the main
     * instance, which also emits "upload_user_id".
     */
    public void syncUserData( UserData data ) {
        UserData.getInstance().setUserId(data.getUserId());
        UserData.getInstance().setUserName(data.getUserName());
        UserData.getInstance().setToken(data.getToken());
        UserData.getInstance().setHeadUrl(data.getHeadUrl());
        UserData.getInstance().setVipLevel(data.getVipLevel());
        UserData.getInstance().setAuthZfb(data.isAuthZfb());
        UserData.getInstance().setNewUser(data.isNewUser());
        UserData.getInstance().setVipStrategyImgUrl(data.getVipStrategyImgUrl());
        UserData.getInstance().setPayMethodId(data.getPayMethodId());
        UserData.getInstance().setVipContent(data.getVipContent());
        UserData.getInstance().setThirdPartyAuth(data.getThirdPartyAuth());
        UserData.getInstance().setUserNickName(data.getUserNickName());
        UserData.getInstance().setVipDayRemain(data.getVipDayRemain());
        setUserUniqueId(data.getUserId() + "");
    }

    public Long getCsjInitTime() {
        return SpUtil.getLong(appContext, "init_csj_time", -1L);
    }

    /**
     * Sends the "upload_user_id" event each time it is called, including when startAppLog calls it
     * during start-up.
     */
    public void setUserUniqueId(String userId) {
        if (appLogInstance == null) {
            startAppLog();
        }
        appLogInstance.setUserUniqueID(userId);
        try {
            trackEvent("upload_user_id", new JSONObject());
        } catch (Exception e) {

        }
    }

    /**
     * Writes to both memory and preferences; false is stored too, which turns a cached true back
     * off.
     */
    public void setPrivacyAgreed( boolean agreed ) {
        privacyAgreed = agreed;
        SpUtil.putBoolean(appContext, "hasagree_privacy_policy", agreed);
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void fetchOaid() {
        // 优先从 sp 中取 oaid 的值
        String oaidFromSp = SpUtil.getString(appContext, "oaid_content", "");
        if (TextUtils.isEmpty(oaidFromSp)) {
            // 尝试通过 msa 获取 oaid
            new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onOaid(boolean supported, String oaid) {
                    if (TextUtils.isEmpty(oaid)) {
                        // msa 没有获取到 oaid，尝试通过友盟去获取
                        UMConfigure.getOaid(appContext, s -> updateOaid(s));
                    } else {
                        setOaid(oaid);
                    }
                }

                @Override
                public void onAaid(boolean supported, String aaid) {

                }

                @Override
                public void onVaid(boolean supported, String vaid) {

                }

                private void updateOaid(String oaid) {
                    setOaid(oaid);
                }
            }).getDeviceIds(appContext);
        } else {
            this.config.oaid = oaidFromSp;
            KLog.INSTANCE.d("analytics", oaidFromSp);
        }
    }

    public final void setOaid(String oaid) {
        // A non-empty OAID is saved to config and preferences and uploaded through the jump
        // handler, which must be non-null. The "oaid_mine" event is sent for empty values as well.
        if (!TextUtils.isEmpty(oaid)) {
            this.config.oaid = oaid;
            SpUtil.putString(appContext,"oaid_content", oaid);
            KLog.INSTANCE.d("analytics", this.config.oaid);
            getJumpHelper().uploadOaid(oaid);
        }
        try {
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("oaid_mine_string", oaid);
            trackEvent("oaid_mine", jsonObj);
        } catch (Exception e) {

        }
    }

    public Context getContext() {
        return this.appContext;
    }

    public IJump getJumpHelper() {
        // Null until setJumpHandler is called on the config.
        return config.jumpHandler;
    }

    /**
     * The Alipay auth flow, started from the screen shown now.
     */
    public AuthProvider getAuthProvider() {
        // Builds a new provider on every call; nothing is cached here.
        return new AuthProvider();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isAudioAutoRead() {
        return SpUtil.getBoolean(appContext, "audio_auto_read", false);
    }

    public void trackEventWithScene( String event, String tra_scene ) {
        try {
            JSONObject json = new JSONObject();
            // if_vip is sent as the string "1" or "0". A JSONException is rethrown unchecked here,
            // while trackEvent itself swallows its exceptions.
            json.put("if_vip", UserData.isVip() ? "1" : "0");
            json.put("tra_scene", tra_scene);
            trackEvent(event, json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void trackEventWithFailReason( String event, String tra_scene, String failReason ) {
        try {
            JSONObject json = new JSONObject();
            // Same payload as trackEventWithScene, plus the failure reason under its own key.
            json.put("if_vip", UserData.isVip() ? "1" : "0");
            json.put("tra_scene", tra_scene);
            json.put("tr_fail_rason", failReason);
            trackEvent(event, json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setFirstRun( boolean isFirst ) {
        // Stored under "first_run"; no method here reads that key back.
        SpUtil.putBoolean(appContext, "first_run", isFirst);
    }

}
