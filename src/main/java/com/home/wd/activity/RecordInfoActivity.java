/*
 * Shows one translation record passed in by start() and forwards delete and favourite taps to
 * RecordInfoPresenter, which reports back through onRecordDeleted and onRecordMarked. The record
 * travels as a Parcelable extra under EXTRA_RECORD; initData reads it, hands it to the presenter,
 * then fills the title bar and the two text views.
 */
package com.home.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.wd.R;
import com.home.wd.model.RecordInfoModel;
import com.home.wd.presenter.RecordInfoPresenter;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.ToastUtil;

import view.RecordInfoView;

/**
 * 翻译详情: one record, with delete and add-to-favourites.
 */
public final class RecordInfoActivity extends BaseMvpActivity<RecordInfoModel, RecordInfoView, RecordInfoPresenter> implements RecordInfoView {
    /**
     * Key shared by start() and initData; both must use it for the record to arrive.
     */
    public static final String EXTRA_RECORD = "record";

    public static void start(Context context, RecordBean record) {
        Intent intent = new Intent(context, RecordInfoActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_info;
    }

    @Override
    public RecordInfoPresenter createPresenter() {
        return new RecordInfoPresenter(this);
    }

    @Override
    public void initData() {
        // Null when the activity was started without the extra; the presenter still receives that
        // null.
        RecordBean record = getIntent().getParcelableExtra(EXTRA_RECORD);
        getPresenter().setRecord(record);
        ((ImageView) findViewById(R.id.title_top).findViewById(R.id.iv_top_start)).setImageResource(R.mipmap.icon_back);
        ((TextView) findViewById(R.id.title_top).findViewById(R.id.txt_top_center)).setText(R.string.record_info_title);
        // Without a record the two text views keep the text from the layout.
        if (record != null) {
            ((TextView) findViewById(R.id.tv_from)).setText(record.getOriginalText());
            ((TextView) findViewById(R.id.tv_to)).setText(record.getTranslatedText());
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.title_top).findViewById(R.id.view_top_start).setOnClickListener(v -> finish());
        findViewById(R.id.tv_delete).setOnClickListener(v -> getPresenter().deleteRecord());
        findViewById(R.id.tv_mark).setOnClickListener(v -> getPresenter().markRecord());
    }

    /**
     * Closes the screen once the presenter reports the delete, whereas a mark only shows a toast
     * and keeps the screen open.
     */
    @Override
    public void onRecordDeleted() {
        ToastUtil.INSTANCE.showToast(getString(R.string.record_info_deleted));
        finish();
    }

    @Override
    public void onRecordMarked() {
        ToastUtil.INSTANCE.showToast(getString(R.string.record_info_marked));
    }
}
