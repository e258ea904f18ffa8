/*
 * Walks the app from its launcher. The privacy dialog is shown and accepted, the screen the
 * launcher then starts is built, and if that screen starts another, that one is built too. show
 * prints each screen's visible texts and writes a 1080×1920 PNG of it. Each screen is built from
 * the class named in the started intent, so the walk follows whatever the app routes to.
 */
package com.main.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.main.wd.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: `mvn -Prun test` starts the app as a person would, from its launcher through the
 * privacy dialog to the main screen, printing what each screen shows and saving a screenshot of it
 * under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {
    @Test
    public void run() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A condition that never holds runs the looper for the full five seconds, so replies land
        // before the capture.
        waitFor(() -> false);
        show("main screen", main.getWindow().getDecorView());
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Null when the main screen started nothing; then only two screens are shown.
        if (opened != null) {
            Activity page = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            waitFor(() -> false);
            show("opened by the main screen", page.getWindow().getDecorView());
        }
    }

    public static void show(String name, View view) throws Exception {
        System.out.println("== " + name + ": " + visibleTexts(view));
        // Measures and lays out the tree at a fixed 1080 by 1920, so the capture has a size
        // without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Names become files such as target/privacy-dialog.png. The target directory must already
        // exist, as FileOutputStream does not create it.
        File file = new File("target", name.replace(' ', '-') + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
