/*
 * Runs a simultaneous-interpretation session. The start button asks the presenter for quota.
 * onFreeTimesUsed then checks permissions and calls listen, which connects AsrManager. onAsrStart
 * starts a recording thread that feeds microphone chunks to it, and onAsrNext writes each result
 * into rows. Every way a session ends (button, error, stop callback or pause) goes through
 * stopListening, which stops the engine and reports the seconds used once. The UI fields and rows
 * are touched on the main thread; only recording is shared with the recording thread.
 */
package com.almefen.wd.activity;

import analytics.AnalyticsManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioConfig;

import callback.ActionListener;

import com.almefen.wd.R;
import com.almefen.wd.model.ConcurrentTranslateModel;
import com.almefen.wd.presenter.ConcurrentTranslatePresenter;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.ConcurrentBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.youdao.ydasr.ASRParams;
import com.youdao.ydasr.AsrListener;
import com.youdao.ydasr.AsrManager;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import voice.adapter.ConcurrentAdapter;

/**
 * Simultaneous interpretation: once the backend grants a use, the microphone is streamed to the
 * speech service through AsrManager and each sentence heard is listed with its translation. A
 * partial result rewrites the open row, a final one closes it. Stop reports the seconds used.
 */
public final class ConcurrentTranslateActivity extends BaseMvpActivity<ConcurrentTranslateModel, ActionListener, ConcurrentTranslatePresenter>
        implements ActionListener, AsrListener {
    /**
     * Intent key under which start stores the from value.
     */
    private static final String EXTRA_FROM = "from_content";
    /**
     * Matched in onRequestPermissionsResult to tell this permission request from others.
     */
    private static final int REQUEST_RECORD = 23;
    /** 40 ms of 16 kHz 16-bit mono audio. */
    private static final int CHUNK = 1280;
    /** From Android 13 the storage permissions are never granted, so only the microphone is asked for. */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[] {Manifest.permission.RECORD_AUDIO}
            : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * rows is the only copy of the list: every change is made here first and then handed to
     * adapter.updateItems with the changed index, or -1 for a full refresh.
     */
    private final ConcurrentAdapter adapter = new ConcurrentAdapter();
    private final List<ConcurrentBean> rows = new ArrayList<>();
    private AsrManager asrManager;
    private TextView freeTipView;
    private TextView statusView;
    private TextView languageView;
    private TextView startView;
    /**
     * Read only when listen starts. The language button ignores taps while listening, so a session
     * keeps one direction.
     */
    private boolean chineseToEnglish = true;
    /**
     * Set by listen and cleared by stopListening. It lets stopListening run only once per session,
     * although the button, onAsrStop, onAsrError and onPause can all call it.
     */
    private boolean listening;
    /** Whether the last row is a sentence still being heard. */
    private boolean rowOpen;
    /**
     * volatile because the recording thread polls it while the main thread clears it.
     */
    private volatile boolean recording;
    /**
     * elapsedRealtime at onAsrStart. 0 means audio never started, so no seconds are reported.
     */
    private long startTime;

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, ConcurrentTranslateActivity.class).putExtra(EXTRA_FROM, from));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_concurrent_translate;
    }

    @Override
    public ConcurrentTranslatePresenter createPresenter() {
        return new ConcurrentTranslatePresenter(this);
    }

    @Override
    public void initView() {
        View title = findViewById(R.id.title_top);
        setTitleBackImage(title, R.mipmap.icon_back);
        setTitleText(title, getString(R.string.concurrent_title));
        freeTipView = findViewById(R.id.tv_free_tip);
        statusView = findViewById(R.id.tv_status);
        languageView = findViewById(R.id.tv_language);
        startView = findViewById(R.id.tv_start);
        RecyclerView list = findViewById(R.id.rv_concurrent);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // This activity is the engine's listener, so the onAsr callbacks below come from this
        // manager.
        asrManager = AsrManager.getInstance(this, AnalyticsManager.getInstance().getConfig().asrAppKey, new ASRParams(), this);
        // Only users without VIP have a free-use count to load and show.
        if (!UserData.isVip()) {
            getPresenter().loadRemainTimes();
        }
    }

    @Override
    public void initListener() {
        getTitleBackView(findViewById(R.id.title_top)).setOnClickListener(v -> finish());
        languageView.setOnClickListener(v -> {
            // Ignored while listening, so the direction cannot change in the middle of a session.
            if (!listening) {
                chineseToEnglish = !chineseToEnglish;
                languageView.setText(chineseToEnglish ? R.string.concurrent_zh_en : R.string.concurrent_en_zh);
            }
        });
        startView.setOnClickListener(v -> {
            if (listening) {
                stopListening();
            } else {
                // Listening does not start here. It starts only when the presenter calls back
                // onFreeTimesUsed.
                getPresenter().checkTranslateQuota();
            }
        });
        // A tap flips the row's selection and turns its check mark on, then refreshes only that
        // row. position indexes rows directly.
        adapter.setUpdateListener(position -> {
            ConcurrentBean row = rows.get(position);
            row.setSelect(!row.isSelect());
            row.setShowCheck(true);
            adapter.updateItems(rows, position);
            return Unit.INSTANCE;
        });
        adapter.setDeleteListener(position -> {
            // intValue makes this the index overload of remove; passing the Integer itself would
            // look for an equal element instead.
            rows.remove(position.intValue());
            // After removal, position equal to size means the deleted row was the last one, which
            // may have been the open sentence; closing it makes the next result start a new row.
            if (position == rows.size()) {
                rowOpen = false;
            }
            adapter.updateItems(rows, -1);
            return Unit.INSTANCE;
        });
    }

    /** The remaining free uses have been loaded. */
    @Override
    public void updateFreeTimesView() {
        // Read from the presenter, which holds what loadRemainTimes fetched.
        int free = getPresenter().getRemainTimes().getFreeTimes();
        // The tip shows only while free uses remain: 3 shows it with the number 3, and 0 hides it.
        freeTipView.setVisibility(free > 0 ? View.VISIBLE : View.GONE);
        freeTipView.setText(getString(R.string.concurrent_free_tip, free));
    }

    /** The backend granted a use: listen once the microphone may be used. */
    @Override
    public void onFreeTimesUsed() {
        // Reloads the count, since the backend has just used one of the free uses.
        if (!UserData.isVip()) {
            getPresenter().loadRemainTimes();
        }
        // One missing permission triggers a request for the whole set, and listening waits for
        // onRequestPermissionsResult.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_RECORD);
                return;
            }
        }
        listen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AsrManager checks the permissions again and reports a refusal through onAsrError.
        if (requestCode == REQUEST_RECORD) {
            // Listening starts whatever the user chose; a refusal surfaces later through
            // onAsrError, which ends the session.
            listen();
        }
    }

    private void listen() {
        // rowOpen is cleared so the first result of a session opens a new row instead of rewriting
        // the last row of the previous session.
        listening = true;
        rowOpen = false;
        startView.setText(R.string.concurrent_stop);
        statusView.setText(R.string.concurrent_connecting);
        // Source and target are set as a pair: zh-CHS to en, or en to zh-CHS.
        asrManager.setASRLanguage(chineseToEnglish ? "zh-CHS" : "en", chineseToEnglish ? "en" : "zh-CHS");
        // The connection is made asynchronously; recording starts only when the engine calls
        // onAsrStart.
        asrManager.startConnect();
    }

    private void stopListening() {
        // Prevents a second stop from stopping the engine again or reporting time twice.
        if (!listening) {
            return;
        }
        listening = false;
        // Cleared before the engine stops, so the recording thread leaves its loop and releases
        // the microphone.
        recording = false;
        asrManager.stop();
        startView.setText(R.string.concurrent_start);
        statusView.setText(R.string.concurrent_idle);
        if (startTime > 0) {
            // Rounds up to whole seconds: 1001 ms gives (1001 + 999) / 1000 = 2, and exactly 1000
            // ms gives 1.
            getPresenter().reportSecondsUsed((int) ((SystemClock.elapsedRealtime() - startTime + 999) / 1000));
            // Reset so a later stop without a new onAsrStart reports nothing.
            startTime = 0;
        }
    }

    /** Reads the microphone in 40 ms chunks and hands them to AsrManager until stopped. */
    private void record() {
        AudioConfig config = AudioConfig.DEFAULT;
        // At least two chunks, 2560 bytes, even where the platform minimum is smaller.
        int size = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat), CHUNK * 2);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, config.channelConfig, config.audioFormat, size);
        // A recorder that fails to initialize, for example without microphone access, is released
        // and turned into an error on the UI thread, which ends the session there.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            runOnUiThread(() -> onAsrError(AsrResultCode.INTERNAL_PERMISSION_ERROR));
            return;
        }
        byte[] buffer = new byte[CHUNK];
        recorder.startRecording();
        // read blocks until data arrives, so the loop ends within about one chunk after recording
        // is cleared.
        while (recording) {
            int read = recorder.read(buffer, 0, CHUNK);
            if (read > 0) {
                // The chunk is copied because buffer is reused by the next read, and a short read
                // sends only the bytes actually read.
                asrManager.insertAudioBytes(Arrays.copyOf(buffer, read));
            }
        }
        // Stopped and released on this thread once the loop ends, so the microphone is freed even
        // when the session ended from the main thread.
        recorder.stop();
        recorder.release();
    }

    @Override
    public void onAsrStart() {
        statusView.setText(R.string.concurrent_listening);
        // Timing starts when audio starts, not when the connection is asked for, so the connection
        // wait is not counted in the seconds reported.
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        // The thread runs record until stopListening or onDestroy clears recording.
        new Thread(this::record, "concurrent-record").start();
    }

    @Override
    public void onAsrNext(AsrResult result, boolean isFinal) {
        // A row is added only when none is open, so partial results keep rewriting one row until a
        // final result closes it.
        if (!rowOpen) {
            rows.add(new ConcurrentBean());
        }
        ConcurrentBean row = rows.get(rows.size() - 1);
        row.setFromContent(result.getResult().getContext());
        row.setToContent(result.getResult().getTranContent());
        // Uses rowOpen from before this result: a new row refreshes the whole list with -1, and an
        // existing open row refreshes only its own index.
        adapter.updateItems(rows, rowOpen ? rows.size() - 1 : -1);
        // A final result closes the row, so the next result starts a new one.
        rowOpen = !isFinal;
    }

    @Override
    public void onAsrError(AsrResultCode code) {
        ToastUtil.INSTANCE.showToast(code.getDes());
        // Every engine error ends the session and reports the seconds used so far.
        stopListening();
    }

    @Override
    public void onAsrStop() {
        // Also reached after stopListening's own asrManager.stop, in which case the listening
        // guard makes this call do nothing.
        stopListening();
    }

    @Override
    public void onAsrReconnecting() {
        // The session stays open while the engine reconnects; only the status text changes.
        statusView.setText(R.string.concurrent_reconnecting);
    }

    @Override
    public void onAsrRestart() {
        statusView.setText(R.string.concurrent_listening);
    }

    @Override
    public void onAsrSilentStart() {
    }

    @Override
    public void onAsrSilentEnd() {
    }

    @Override
    public void onBluetoothAudioDisconnected() {
    }

    @Override
    public void onBluetoothAudioConnected() {
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the session and reports its seconds before the pause goes on.
        stopListening();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared here too, so a recording thread still running stops before the engine it feeds
        // is destroyed.
        recording = false;
        asrManager.destroy();
        super.onDestroy();
    }
}
