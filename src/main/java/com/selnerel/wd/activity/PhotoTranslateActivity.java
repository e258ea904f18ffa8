/*
 * start passes an image path and two language codes in the intent. initData reads the file into
 * image, shows it and asks ImgTranslatePresenter for one use. onFreeTimesUsed(int) sends the
 * base64 image to OCR translation, and showResult fills the views and the
 * TextEditTranslatePresenter. Text edited in EditTextActivity goes into that second presenter,
 * which checks for a text use; the no-argument onFreeTimesUsed then translates it. Export reads
 * the presenter's current texts, while saving writes image exactly as it was read.
 */
package com.selnerel.wd.activity;

import analytics.AnalyticsManager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.util.ToastUtil;
import com.selnerel.wd.R;
import com.selnerel.wd.dialog.PhotoExportDialog;
import com.selnerel.wd.model.ImgTranslateModel;
import com.selnerel.wd.presenter.ImgTranslatePresenter;
import com.selnerel.wd.presenter.TextEditTranslatePresenter;
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydonlinetranslate.other.OcrTranslateHelper;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import kotlin.Unit;

import language.Language;

import mvpview.ImgTranslateView;
import mvpview.TextEditTranslateView;

/**
 * 拍照翻译结果页. It first takes one photo translation use from the server, then recognises and
 * translates the text of the photo. The recognised text can be edited and translated again (one
 * text translation use, the translation saved as a record), and the result copied, the photo saved
 * to the pictures or the text shared.
 */
public final class PhotoTranslateActivity extends BaseMvpActivity<ImgTranslateModel, ImgTranslateView, ImgTranslatePresenter>
        implements ImgTranslateView, TextEditTranslateView {
    /**
     * Intent keys shared by start and initData; the languages travel as codes, not objects.
     */
    private static final String EXTRA_IMAGE = "image_path";
    private static final String EXTRA_FROM_LANGUAGE = "from_language";
    private static final String EXTRA_TO_LANGUAGE = "to_language";
    private static final String EXTRA_FROM = "from_content";
    /**
     * Request code for EditTextActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_EDIT = 2001;

    /**
     * Created only after the image is read; it stays null when initData stops early, which the
     * edit button, onDestroy and export test for.
     */
    public TextEditTranslatePresenter editPresenter;
    /**
     * Starts empty rather than null and is replaced by the file's bytes in initData.
     */
    private byte[] image = new byte[0];
    private Language fromLanguage;
    private Language toLanguage;
    private String fromSource;

    /**
     * The languages are reduced to codes and initData maps them back through Language.languages,
     * so "ja" returns as the Japanese entry and an unlisted code falls back.
     */
    public static void start(Context context, String imagePath, Language from, Language to, String source) {
        Intent intent = new Intent(context, PhotoTranslateActivity.class);
        intent.putExtra(EXTRA_IMAGE, imagePath);
        intent.putExtra(EXTRA_FROM_LANGUAGE, from.getCode());
        intent.putExtra(EXTRA_TO_LANGUAGE, to.getCode());
        intent.putExtra(EXTRA_FROM, source);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_translate;
    }

    @Override
    public ImgTranslatePresenter createPresenter() {
        return new ImgTranslatePresenter(this);
    }

    @Override
    public void initTitleBar() {
        View title = findViewById(R.id.ll_title);
        setTitleBackImage(title, R.mipmap.icon_back);
        setTitleText(title, getString(R.string.string_photo_translate_title));
        setTitleRightText(title, getString(R.string.string_export));
    }

    @Override
    public void initData() {
        // A missing or unknown code gives the fallback: no from extra means Chinese, no to extra
        // means English.
        fromLanguage = languageOf(getIntent().getStringExtra(EXTRA_FROM_LANGUAGE), Language.CHINESE);
        toLanguage = languageOf(getIntent().getStringExtra(EXTRA_TO_LANGUAGE), Language.ENGLISH);
        fromSource = getIntent().getStringExtra(EXTRA_FROM);
        try {
            // Any exception here, including a missing path extra (new File(null) throws), shows
            // the error and returns before the presenter exists and before a use is requested, so
            // no use is spent.
            image = Files.readAllBytes(new File(getIntent().getStringExtra(EXTRA_IMAGE)).toPath());
            ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } catch (Exception e) {
            showError(getString(R.string.string_image_unreadable));
            return;
        }
        editPresenter = new TextEditTranslatePresenter(this);
        editPresenter.attachView(this);
        ((TextView) findViewById(R.id.tv_target)).setText(R.string.string_recognising);
        // The OCR request itself starts only from onFreeTimesUsed(int).
        getPresenter().useFreeTimes(1);
    }

    @Override
    public void initListener() {
        View title = findViewById(R.id.ll_title);
        getTitleBackView(title).setOnClickListener(v -> finish());
        getTitleRightView(title).setOnClickListener(v -> showExportDialog());
        // Passes the current recognised text, or an empty one when the image could not be read.
        findViewById(R.id.tv_edit).setOnClickListener(v ->
                EditTextActivity.launcher.start(this, editPresenter == null ? "" : editPresenter.getSourceText(), REQUEST_EDIT));
    }

    @Override
    protected void onDestroy() {
        if (editPresenter != null) {
            editPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Linear search by code; equals with a null code is false, so null also gives the fallback.
     */
    private static Language languageOf(String code, Language fallback) {
        for (Language language : Language.languages) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return fallback;
    }

    @Override
    public void updateFreeTimesView() {
    }

    /** The use was granted: the photo goes to the OCR service. */
    @Override
    public void onFreeTimesUsed(int freeTimes) {
        // NO_WRAP keeps the base64 text on one line; the whole image is encoded in memory.
        OcrTranslateHelper.translateOcr(Base64.encodeToString(image, Base64.NO_WRAP), new OcrTranslateListener() {
            @Override
            public void onResult(OCRTranslateResult result, String query, String tag) {
                // The listener's thread is not assumed, so view updates are posted to the main
                // thread.
                runOnUiThread(() -> showResult(result.getSourceText(), result.getTranslation()));
            }

            @Override
            public void onError(TranslateErrorCode errorCode, String tag) {
                runOnUiThread(() -> showError(errorCode.getMessage()));
            }
        }, new OcrTranslateParameters(fromLanguage, toLanguage), this, fromSource);
    }

    @Override
    public void onFreeTimesUseFailed() {
        // Without a use, the screen opens the purchase page with this source tag and closes
        // itself.
        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("photo_pay_int");
        finish();
    }

    /** A text use was granted for the edited text: it is translated and saved as a record. */
    @Override
    public void onFreeTimesUsed() {
        // Read before the request, so the shown result pairs the translation with the text
        // actually sent.
        String text = editPresenter.getSourceText();
        TranslateParameters parameters = new TranslateParameters.Builder().source("photo_edit").from(fromLanguage).to(toLanguage).build();
        Translator.getInstance(parameters).lookup(text, null, new TranslateListener() {
            @Override
            public void onError(TranslateErrorCode errorCode, String requestId) {
                runOnUiThread(() -> showError(errorCode.getMessage()));
            }

            @Override
            public void onResult(Translate result, String input, String requestId) {
                runOnUiThread(() -> {
                    // An empty translation list shows an empty target instead of failing on
                    // get(0).
                    showResult(text, result.getTranslations().isEmpty() ? "" : result.getTranslations().get(0));
                    editPresenter.translate(result);
                });
            }

            @Override
            public void onResult(List<Translate> results, List<String> inputs, List<TranslateErrorCode> errorCodes, String requestId) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, other request codes and a screen without a presenter are ignored.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null && editPresenter != null) {
            String text = data.getStringExtra(EditTextActivity.EXTRA_FROM_STRING);
            editPresenter.setSourceText(text == null ? "" : text);
            ((TextView) findViewById(R.id.tv_source)).setText(editPresenter.getSourceText());
            // The source view is updated first, so the edited text shows even when no use is
            // granted.
            editPresenter.checkFreeTimes();
        }
    }

    private void showResult(String sourceText, String translation) {
        // Stored in the presenter first, so export and the edit button read the latest texts.
        editPresenter.setSourceText(sourceText);
        editPresenter.setTargetText(translation);
        ((TextView) findViewById(R.id.tv_source)).setText(sourceText);
        ((TextView) findViewById(R.id.tv_target)).setText(translation);
        findViewById(R.id.tv_error).setVisibility(View.GONE);
    }

    private void showError(String message) {
        ((TextView) findViewById(R.id.tv_target)).setText("");
        TextView error = findViewById(R.id.tv_error);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    private void showExportDialog() {
        PhotoExportDialog dialog = new PhotoExportDialog(this);
        dialog.setExportCallback(action -> {
            export(action);
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /** 0 copies the texts, 1 saves the photo to the pictures, 2 shares the texts. */
    private void export(int action) {
        // Source and target joined by a newline, e.g. "hello\nbonjour"; empty when there is no
        // presenter.
        String text = editPresenter == null ? "" : editPresenter.getSourceText() + "\n" + editPresenter.getTargetText();
        // Any action other than 0 or 1 shares.
        if (action == 0) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("translation", text));
            ToastUtil.INSTANCE.showToast(getString(R.string.string_copied));
        } else if (action == 1) {
            ToastUtil.INSTANCE.showToast(getString(savePhoto() ? R.string.string_photo_saved : R.string.string_photo_save_failed));
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(send, getString(R.string.string_share)));
        }
    }

    private boolean savePhoto() {
        ContentValues values = new ContentValues();
        // The current milliseconds give each save a distinct file name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_translate_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when the media store refuses the entry.
        if (uri == null) {
            return false;
        }
        // The stream is closed by try-with-resources; a null stream or a failed write lands in the
        // catch and reports failure.
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            out.write(image);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
