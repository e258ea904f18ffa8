/*
 * Loads page 0 of the records through HomeModel and keeps them in a list that the view reads after
 * it is told to update. loadRecords enqueues the call. On a reply with error code 0 the list's
 * contents are replaced wholesale and the view is notified. On a network error the view is asked
 * to show its empty state. A reply with a nonzero error code changes nothing and tells the view
 * nothing.
 */
package com.home.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.home.wd.model.HomeModel;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import contract.HomeView;

public final class HomePresenter extends BasePresenter<HomeModel, HomeView> {
    /**
     * Shared with the view through getRecords; loadRecords clears and refills it in place rather
     * than assigning a new list.
     */
    public List<RecordBean> records = new ArrayList<>();

    public HomePresenter(Context context) {
        super(context);
    }

    public final List<RecordBean> getRecords() {
        return this.records;
    }

    public void loadRecords() {
        HomeModel model = getModel();
        // If the model or the call is null, nothing is sent and the view hears nothing.
        if (model != null) {
            Call<RecordListP> fetchRecords = model.fetchRecords();
            if (fetchRecords != null) {
                fetchRecords.enqueue(new ApiCallback<RecordListP>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HomeView viewOf = HomePresenter.viewOf(HomePresenter.this);
                        if (viewOf != null) {
                            viewOf.showEmptyState();
                        }
                    }

                    @Override
                    public void onSuccess(RecordListP data, String s) {
                        if (data.getErrorCode() == 0) {
                            HomePresenter.this.getRecords().clear();
                            HomePresenter.this.getRecords().addAll(data.getContent());
                            HomeView viewOf = HomePresenter.viewOf(HomePresenter.this);
                            if (viewOf != null) {
                                viewOf.updateRecords();
                            }
                        }
                    }
                });
            }
        }
    }

    public static final HomeView viewOf(HomePresenter homePresenter) {
        return homePresenter.getView();
    }

    @Override // com.lib.wd.mvp.BasePresenter
    public HomeModel createModel() {
        return new HomeModel(getContext());
    }
}
