/*
 * Robolectric tests of AnalyticsManager, run against the test backend. They cover when the
 * trackers start, what each event carries and where it goes, and which OAID wins.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLogInstance;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.SpUtil;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.BackendServer;

public class AnalyticsManagerTest extends AppTestBase {
    AnalyticsManager analytics = AnalyticsManager.getInstance();

    /**
     * MdidSdkHelper keeps the device OAID in static state, so it is reset after each test to stop
     * it leaking into the next one.
     */
    @After
    public void clearDeviceOaid() {
        MdidSdkHelper.setDeviceOaid("");
    }

    /**
     * Before any activity exists, initialize already reads the device config, but no tracker
     * starts and a CSJ event is dropped. Opening MainActivity and letting 2 s pass on the main
     * looper starts both trackers.
     */
    @Test
    public void appLogWaitsForAnActivityAndCsjStartsOnlyWithAlipay() {
        PackageInfo alipay = new PackageInfo();
        // Installing this package is what sets aliPayInstalled, and the test name ties CSJ's start
        // to it.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        analytics.setPrivacyAgreed(true);
        analytics.initialize();
        AppConfig config = analytics.getConfig();
        assertEquals("a1b2c3d4e5f60718", config.androidId);
        assertTrue(config.aliPayInstalled);
        assertNull(analytics.appLogInstance);
        analytics.uploadCsjEvent("pay_success");
        assertNull(analytics.csjInstance);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((AppLogInstance) analytics.appLogInstance).hasStarted());
        assertTrue(((AppLogInstance) analytics.csjInstance).hasStarted());
        assertNotNull(((AppLogInstance) analytics.appLogInstance).getLastEvent("initialize_csj"));
        assertTrue(analytics.getCsjInitTime() > 0);
        Object appLog = analytics.appLogInstance;
        // A second initialize keeps the tracker already made instead of making a new one.
        analytics.initialize();
        assertSame(appLog, analytics.appLogInstance);

        analytics.uploadCsjEvent("pay_success");
        assertEquals("pay_success", ((AppLogInstance) analytics.csjInstance).getEvents().get(((AppLogInstance) analytics.csjInstance).getEvents().size() - 1).name);
    }

    /**
     * One call to trackEventWithFailReason must reach both trackers, and the AppLog copy carries
     * the VIP flag, the fail reason and the user id.
     */
    @Test
    public void eventsCarryTheUserAndGoToBothTrackers() throws Exception {
        startMain();
        analytics.trackEventWithFailReason("tra_fail", "home_text_tra", "empty");
        JSONObject sent = ((AppLogInstance) analytics.appLogInstance).getLastEvent("tra_fail");
        assertEquals("0", sent.getString("if_vip"));
        // The key is spelled "tr_fail_rason", as the event sends it.
        assertEquals("empty", sent.getString("tr_fail_rason"));
        assertEquals(String.valueOf(UserData.getInstance().getUserId()), sent.getString("customize_user_id"));
        MobclickAgent.Event umeng = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertEquals("tra_fail", umeng.eventId);
    }

    /**
     * The device OAID is used and sent to the backend when nothing is stored. Once a value sits
     * under "oaid_content", that stored value wins on the next fetch.
     */
    @Test
    public void theStoredOaidWinsOverTheDevicesAndANewOneIsUploaded() {
        startMain();
        MdidSdkHelper.setDeviceOaid("msa-oaid-1");
        analytics.fetchOaid();
        assertEquals("msa-oaid-1", analytics.getConfig().oaid);
        // The upload happens in the background, so the test polls the backend's first user until
        // the value arrives.
        assertTrue(waitFor(() -> "msa-oaid-1".equals(BackendServer.getState().users.values().iterator().next().oaid)));

        SpUtil.putString(analytics.getContext(), "oaid_content", "stored-oaid");
        analytics.fetchOaid();
        assertEquals("stored-oaid", analytics.getConfig().oaid);
    }
}
