/*
 * Drives the launcher screen through its privacy-policy dialog under Robolectric and checks where
 * each choice leads. Each test builds a fresh LauncherActivity, finds the dialog it showed through
 * ShadowDialog, and clicks views inside that dialog. Refusing must close the app without starting
 * anything. Agreeing must record consent, initialise analytics and open the main screen. The
 * policy links must open UserPolicyActivity with a type extra that picks which agreement text is
 * shown. The second test relies on consent staying recorded across two launcher instances in the
 * same test.
 */
package com.main.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.main.wd.activity.LauncherActivity;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.UserPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LauncherTest extends AppTestBase {
    @Test
    public void refusingThePolicyClosesTheApp() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // setup() runs the launcher through create, start and resume, so the policy dialog already
        // exists and is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(launcher.isFinishing());
        assertFalse(AnalyticsManager.getInstance().hasAgreedPrivacy());
        // getNextStartedActivity is null when nothing was started, so refusing must not open any
        // screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void agreeingOpensTheMainScreenAndLaterStartsGoStraightThere() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AnalyticsManager.getInstance().hasAgreedPrivacy());
        // Agreeing must also initialise analytics, not only store the consent flag.
        assertTrue(AnalyticsManager.getInstance().initialized);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A second launcher in the same test sees the stored consent, so it must skip the dialog,
        // start MainActivity at once and finish itself.
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void policyLinksOpenTheAgreementTexts() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The two links are found by the opening title bracket that starts each linked name: the
        // first occurrence is the user agreement, the last is the privacy policy.
        int first = text.toString().indexOf("《");
        int last = text.toString().lastIndexOf("《");
        // Clicking the span at the bracket fires the link. Each started intent is read right after
        // its click because getNextStartedActivity hands intents out in start order.
        text.getSpans(first, first + 1, ClickableSpan.class)[0].onClick(content);
        Intent agreement = shadowOf(launcher).getNextStartedActivity();
        text.getSpans(last, last + 1, ClickableSpan.class)[0].onClick(content);
        Intent privacy = shadowOf(launcher).getNextStartedActivity();
        // Type "1" selects the user agreement and "2" the privacy policy.
        assertEquals("1", agreement.getStringExtra(UserPolicyActivity.typeExtraKey));
        assertEquals("2", privacy.getStringExtra(UserPolicyActivity.typeExtraKey));

        // Feeding the privacy intent back in checks the page end to end: the body must equal the
        // privacy.txt asset read as UTF-8, the title must be the privacy-agreement string, and the
        // top-start view must close the page.
        Activity page = Robolectric.buildActivity(UserPolicyActivity.class, privacy).setup().get();
        String asset = new String(page.getAssets().open("privacy.txt").readAllBytes(), "UTF-8");
        assertEquals(asset, ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(page.getString(R.string.string_privacy_agreement), ((TextView) page.findViewById(R.id.txt_top_center)).getText().toString());
        page.findViewById(R.id.view_top_start).performClick();
        assertTrue(page.isFinishing());

        // An unknown type such as "9" must fall back to the empty-content string rather than to
        // any asset.
        Intent unknown = new Intent(page, UserPolicyActivity.class).putExtra(UserPolicyActivity.typeExtraKey, "9");
        Activity empty = Robolectric.buildActivity(UserPolicyActivity.class, unknown).setup().get();
        assertEquals(page.getString(R.string.string_empty_content), ((TextView) empty.findViewById(R.id.tv_content)).getText().toString());
    }
}
