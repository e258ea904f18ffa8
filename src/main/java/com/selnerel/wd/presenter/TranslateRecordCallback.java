package com.selnerel.wd.presenter;

import com.lib.wd.bean.TranslateRecordBean;

import api.ApiCallback;

/**
 * Used when saving translation records: a saved record's id is kept in the presenter.
 */
public final class TranslateRecordCallback extends ApiCallback<TranslateRecordBean> {
    private final TextEditTranslatePresenter presenter;

    public TranslateRecordCallback(TextEditTranslatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess( TranslateRecordBean data, String msg) {
        if (data.getErrorCode() == 0 && data.getContent() != null) {
            presenter.setRecordId(data.getContent().longValue());
        }
    }
}
