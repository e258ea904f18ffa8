/*
 * Shows a record's translated text full screen in landscape and can play its audio.
 * Companion.start packs a RecordBean into the intent under EXTRA_CONTENT_TRANSLATE, and initData
 * unpacks it, fills the text view and keeps the audio URL in contentUrl, hiding the sound button
 * when that URL is empty. The sound button lazily creates one VoicePlayerView and restarts
 * playback on each tap. onDestroy stops the player and releases the orientation lock. Views are
 * looked up through findView, which caches them by id.
 */
package com.calnodor.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.log.KLog;
import com.calnodor.wd.R;

import voice.VoicePlayerView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 横屏预览文本
 */
public final class PreViewTextActivity extends BaseActivity {

    /**
     * Found views keyed by layout id; filled lazily by findView and never cleared.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public static final Companion companion = new Companion();
    public static final String EXTRA_CONTENT_TRANSLATE = "content_translate";
    /**
     * Empty until initData runs; an empty value makes playSound return without playing.
     */
    public String contentUrl = "";
    /**
     * Created on the first playable sound tap and reused afterwards; stays null if nothing was
     * ever played.
     */
    public VoicePlayerView player;

    public static final class Companion {

        public Companion() {
        }

        public final void start(Context context, RecordBean recordBean) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(recordBean, "recordBean");
            Intent intent = new Intent(context, PreViewTextActivity.class);
            intent.putExtra(
                    getExtraKey(),
                    recordBean
            );
            context.startActivity(intent);

        }

        public final String getExtraKey() {
            return PreViewTextActivity.EXTRA_CONTENT_TRANSLATE;
        }
    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the landscape lock is already set when the base class
        // does its setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unspecified orientation drops the landscape lock. The player is stopped so audio does
        // not outlive the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (this.player != null) {
            player.stop();
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findView(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        findView(R.id.iv_sound).setOnClickListener(v -> onSoundClick(v));

    }

    public final void onCloseClick(View view) {
        Tracker.onClick(view);
        finish();
    }

    public final void onSoundClick(View view) {
        Tracker.onClick(view);
        playSound();
    }

    public final void playSound() {

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        if (this.player == null) {
            this.player = new VoicePlayerView();
        }

        // Stopping first means a tap while audio is playing restarts playback rather than calling
        // play on a busy player.
        if (this.player.isPlayingNow()) {
            this.player.stop();
        }
        KLog.INSTANCE.d("devuser", contentUrl);
        this.player.play(this, contentUrl, (ImageView) findView(R.id.iv_sound));
    }

    @Override
    public void initData() {

        RecordBean recordBean = getIntent().getParcelableExtra(EXTRA_CONTENT_TRANSLATE);
        ((TextView) findView(R.id.tv_content)).setText(String.valueOf(recordBean != null ? recordBean.getTranslatedText() : null));
        // A null record and a null URL both become the empty string, so later checks need only
        // TextUtils.isEmpty.
        contentUrl = recordBean != null && recordBean.getContentUrl() != null ? String.valueOf(recordBean.getContentUrl()) : "";
        if (TextUtils.isEmpty(contentUrl)) {
            findView(R.id.iv_sound).setVisibility(View.GONE);
        }
    }

    // 按 id 缓存已找到的控件
    public View findView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            // Missing views are not cached, so a later call with the same id searches the layout
            // again.
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
