/*
 * Robolectric UI tests for photo translation. ImgTranslateActivity shows a camera preview with a
 * torch, a language swap and a gallery pick, and passes an image to PhotoTranslateActivity.
 * PhotoTranslateActivity recognises the text, translates it, lets EditTextActivity change it, and
 * copies, saves or shares the result. signIn points the app's translate and OCR URLs at a local
 * TranslateServer, records routes, starts MainActivity and adds a fake camera; after each test the
 * server is shut down. BackendServer state holds per-user usage counts and records, which the
 * tests read back. Because work finishes in the background, results are polled with the inherited
 * waitFor.
 */
package com.selnerel.wd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import com.selnerel.wd.activity.EditTextActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.selnerel.wd.activity.PhotoTranslateActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import language.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;
import server.TranslateServer;

/**
 * Installs PreviewSurface as the shadow of every SurfaceView in this class.
 */
@Config(shadows = PhotoTranslateTest.PreviewSurface.class)
public class PhotoTranslateTest extends AppTestBase {
    /** The device's preview surface: Robolectric's surface holder has none. */
    @Implements(SurfaceView.class)
    public static class PreviewSurface extends ShadowSurfaceView {
        /**
         * One holder per view, kept across calls. This way the activity's callbacks and the test's
         * later surfaceCreated calls use the same holder.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                // A new Surface has no native object. Setting mNativeObject to non-zero makes it
                // read as a live surface, so the camera code goes on to start a preview.
                ReflectionHelpers.setField(surface, "mNativeObject", 1L);
                return surface;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Home activity started in signIn; the tests start their screens from it.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        String translateServer = TranslateServer.start(0);
        // Both URLs point at the same local server; the OCR URL is the translate URL minus its
        // last character.
        manager.getConfig().translateUrl = translateServer;
        manager.getConfig().ocrUrl = translateServer.substring(0, translateServer.length() - 1);
        // Route recording is set up before any screen starts, so jumps such as the recharge page
        // land in routed.
        recordRoutes();
        main = startMain();
        // Without a registered camera, CameraManager lists none and the screen would have nothing
        // to open.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @After
    public void stopTranslateServer() throws Exception {
        TranslateServer.shutdown();
    }

    private Map<Integer, Integer> used() {
        // Reads the counts of the first user in the backend, which assumes there is a single user.
        // It returns an empty map if nothing has been counted yet. The tests read key 3 after a
        // photo recognition and key 1 after an edited-text translation.
        return BackendServer.getState().usedCounts.getOrDefault(BackendServer.getState().users.keySet().iterator().next(), Map.of());
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started launch can be checked once.
        // A missing launch fails with a NullPointerException on intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the launching intent, as a
        // real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens photo translation from the home page's camera entry; the preview surface appears. */
    private ImgTranslateActivity open(boolean cameraAllowed) {
        if (cameraAllowed) {
            // Granted before the screen opens, so it opens the camera instead of asking for
            // permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        AnalyticsManager.getInstance().getJumpHelper().gotoImgTraslate("home_photo_tra");
        ImgTranslateActivity screen = started(main, ImgTranslateActivity.class);
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.surface_view)).getHolder();
        // Robolectric never creates the surface itself, so the test fires surfaceCreated on every
        // registered callback to start the camera setup.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The condition never holds, so this only lets the queued camera work run for waitFor's
        // full wait.
        waitFor(() -> false);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private PhotoTranslateActivity page(byte[] image, Language to) {
        ImgTranslateActivity screen = open(false);
        // Skips the capture and hands raw bytes straight to the model, from Chinese to the given
        // language.
        screen.getPresenter().getModel().gotoPhotoActivity(image, Language.CHINESE, to, "home_photo_tra");
        return started(screen, PhotoTranslateActivity.class);
    }

    /** Edits the recognised text to text on the edit page and confirms it. */
    private void edit(PhotoTranslateActivity page, String text) {
        page.findViewById(R.id.tv_edit).performClick();
        // Peeked, not consumed, because started() at 286 consumes the same intent and
        // receiveResult needs it as the request.
        Intent request = shadowOf(page).peekNextStartedActivity();
        EditTextActivity editor = started(page, EditTextActivity.class);
        ((EditText) editor.findViewById(R.id.et_from)).setText(text);
        editor.getTitleRightView(editor.findViewById(R.id.ll_title)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not send results back by itself, so the editor's result is given to the
        // page by hand.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void opensWithPreviewFreeUsesLanguagesAndTorch() {
        ImgTranslateActivity screen = open(true);
        // The free-uses label appears once the backend answers; 3 matches the three uses preset in
        // usedUpPhotoUsesOpenThePurchasePage.
        assertTrue(waitFor(() -> "(今日免费次数3次)".equals(text(screen, R.id.tv_free))));
        screen.findViewById(R.id.iv_flashlight).performClick();
        // The torch is set on the live preview request, so each click flips FLASH_MODE between
        // TORCH and OFF.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) screen.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));
        screen.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) screen.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));
        screen.findViewById(R.id.rl_exchange).performClick();
        // After the swap, the labels show English as the source and Chinese as the target.
        assertEquals("英语", text(screen, R.id.tv_from));
        assertEquals("中文", text(screen, R.id.tv_to));
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutTheCameraPermissionNoCameraOpens() {
        ImgTranslateActivity screen = open(false);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // With camera access denied, no camera is opened even after the wait.
        screen.onRequestPermissionsResult(22, asked, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> false);
        assertNull(screen.cameraDevice);
    }

    @Test
    public void aShotRunsThePreviewAgainWithTheTorchKept() {
        ImgTranslateActivity screen = open(true);
        screen.findViewById(R.id.iv_flashlight).performClick();
        CaptureRequest.Builder preview = screen.captureRequestBuilder;
        screen.findViewById(R.id.tv_confirm).performClick();
        // A shot rebuilds the preview request, so a new builder object means the preview was
        // restarted.
        assertTrue(waitFor(() -> screen.captureRequestBuilder != preview));
        // The new request keeps the torch on, and at 327 the torch still toggles on the new
        // builder.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) screen.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));
        screen.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) screen.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryPhotoIsRecognisedAndTranslated() {
        // two word blocks of the OCR stand-in's picture code: yellow 你好, yellow-green 世界
        Bitmap photo = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawRect(20, 20, 100, 80, paint);
        paint.setColor(0xFF80FF00);
        canvas.drawRect(140, 20, 220, 80, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        ImgTranslateActivity screen = open(false);
        screen.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registered before the result is delivered, so opening this URI returns the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        PhotoTranslateActivity page = started(screen, PhotoTranslateActivity.class);
        assertTrue(waitFor(() -> !text(page, R.id.tv_source).isEmpty()));
        assertEquals("你好世界", text(page, R.id.tv_source));
        assertEquals("Hello world", text(page, R.id.tv_target));
        // One recognition is charged under key 3.
        assertEquals(1, (int) used().get(3));
    }

    @Test
    public void usedUpPhotoUsesOpenThePurchasePage() {
        // A mutable map, because the backend changes the count and Map.of could not be changed.
        // Three uses of key 3 leave no free photo uses.
        BackendServer.getState().usedCounts.put(BackendServer.getState().users.keySet().iterator().next(), new HashMap<>(Map.of(3, 3)));
        PhotoTranslateActivity page = page(new byte[]{1, 2, 3}, Language.ENGLISH);
        // The jump helper's route and its source are recorded in routed, and the page closes
        // itself.
        assertTrue(waitFor(() -> routed.contains("gotoRecharge:photo_pay_int")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnreadablePhotoShowsTheOcrError() {
        // Three bytes are not a decodable image, so recognition fails and the error text is shown
        // with no translation.
        PhotoTranslateActivity page = page(new byte[]{1, 2, 3}, Language.ENGLISH);
        assertTrue(waitFor(() -> "无法读取图片".equals(text(page, R.id.tv_error))));
        assertEquals("", text(page, R.id.tv_target));
    }

    @Test
    public void anEditedTextIsTranslatedAndSaved() {
        PhotoTranslateActivity page = page(new byte[]{1, 2, 3}, Language.ENGLISH);
        edit(page, "谢谢");
        // The record id stays -1 until the translation is saved to the backend.
        assertTrue(waitFor(() -> page.editPresenter.getRecordId() != -1L));
        assertEquals("Thank you", text(page, R.id.tv_target));
        assertEquals(1, (int) used().get(1));
        // The saved record keeps the edited text as its original.
        assertEquals("谢谢", BackendServer.getState().recordsOf(BackendServer.getState().users.keySet().iterator().next()).get(0).originalText);
    }

    @Test
    public void backOnTheEditPageAsksOnlyAfterAChange() {
        EditTextActivity.launcher.start(main, "你好", 1);
        EditTextActivity unchanged = started(main, EditTextActivity.class);
        unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no change, back closes the editor at once.
        assertTrue(unchanged.isFinishing());
        EditTextActivity.launcher.start(main, "你好", 1);
        EditTextActivity changed = started(main, EditTextActivity.class);
        ((EditText) changed.findViewById(R.id.et_from)).setText("你好吗");
        changed.getTitleBackView(changed.findViewById(R.id.ll_title)).performClick();
        assertTrue(waitFor(() -> changed.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null));
        assertFalse(changed.isFinishing());
        // The back press with a change does not close the editor; it shows a dialog, and only its
        // confirm button closes it, with RESULT_CANCELED so the edit is dropped.
        changed.confirmDialog.getView().findViewById(com.lib.wd.R.id.tv_dialog_confirm).performClick();
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(changed).getResultCode());
    }

    @Test
    public void theResultIsCopiedSavedAndShared() {
        PhotoTranslateActivity page = page(new byte[]{1, 2, 3}, Language.ENGLISH);
        edit(page, "谢谢");
        // Waits until the record exists, so copy, save and share act on a finished result.
        assertTrue(waitFor(() -> page.editPresenter.getRecordId() != -1L));
        byte[] image = {1, 2, 3};
        ShadowContentResolver resolver = shadowOf(page.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The save is expected to insert under this URI; registering a stream there captures the
        // written bytes.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // Share comes last, so the chooser is the next started activity checked at 420.
        for (int id : new int[]{R.id.tv_copy, R.id.tv_save, R.id.tv_share}) {
            page.getTitleRightView(page.findViewById(R.id.ll_title)).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            // Each action must also close the dialog it was picked from.
            assertFalse(dialog.isShowing());
        }
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        // Copy and share use the source text, a newline, then the translation.
        assertEquals("谢谢\nThank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The original image bytes are written unchanged, while the insert is labelled image/jpeg.
        assertArrayEquals(image, saved.toByteArray());
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(page.getString(R.string.string_photo_saved), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("谢谢\nThank you", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
