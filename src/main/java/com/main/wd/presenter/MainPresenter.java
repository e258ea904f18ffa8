package com.main.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import retrofit2.Call;

import contract.MainView;

import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.log.KLog;
import com.main.wd.model.MainModel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;

public final class MainPresenter extends BasePresenter<MainModel, MainView> {

    @Override
    public MainModel createModel() {
        return new MainModel(getContext());
    }

    public MainPresenter(Context context) {
        super(context);
    }

    /**
     * Counts only loads that came back with errorCode 0. Nothing here resets it except
     * setLoadCount.
     */
    public int loadCount = 0;

    public final int getLoadCount() {
        return loadCount;
    }

    public final void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void loadUserData() {
        MainModel model = getModel();
        if (model != null) {
            Call<UserData> call = model.fetchUser();
            if (call != null) {
                call.enqueue(new ApiCallback<UserData>() {
                    @Override
                    public void onSuccess(UserData data, String msg) {
                        // A reply with a non-zero errorCode is handled the same way as a transport
                        // error: the view gets onLoadUserFailed.
                        if (data.getErrorCode() == 0) {
                            loadCount++;
                            // Keep this order: the view is told of success only after syncUserData
                            // has returned.
                            AnalyticsManager.getInstance().syncUserData(data);
                            // The reply arrives asynchronously, so the view is checked for null at
                            // each use.
                            if (getView() != null) {
                                getView().onDataLoaded();
                            }
                        } else {
                            if (getView() != null) {
                                getView().onLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base callback's error handling runs first, then the view is told the
                        // load failed.
                        super.onError(t);
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                    }
                });
            }
        }
    }

    public void loadConfig() {
        MainModel model = getModel();
        if (model != null) {
            Call<UserConfig> call = model.fetchConfig();
            if (call != null) {
                call.enqueue(new ApiCallback<UserConfig>() {
                    @Override
                    public void onSuccess(UserConfig data, String msg) {
                        // Only errorCode 0 stores the config and notifies the view. Other codes
                        // and transport errors reach no view callback.
                        if (data.getErrorCode() == 0) {
                            AnalyticsManager.getInstance().setUserConfig(data);
                            if (getView() != null) {
                                getView().onConfigLoaded();
                            }
                        }
                    }
                });
            }
        }
    }

    public void register() {
        MainModel model = getModel();
        if (model != null) {
            Call<UserData> call = model.fetchUserByAndroidId(AnalyticsManager.getInstance().getConfig().androidId);
            if (call != null) {
                call.enqueue(new ApiCallback<UserData>() {
                    @Override
                    public void onSuccess(UserData data, String msg) {
                        // One payload serves both the success and failure events. reg_method holds
                        // androidId and reg_method2 holds channel.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("reg_method", AnalyticsManager.getInstance().getConfig().androidId);
                            obj.put("reg_method2", AnalyticsManager.getInstance().getConfig().channel);
                            if (data.getErrorCode() == 0) {
                                AnalyticsManager.getInstance().syncUserData(data);
                                // reg_scene is added only on success, and only when the config
                                // flag isAlipay is set.
                                if (AnalyticsManager.getInstance().getConfig().aliPayInstalled) {
                                    obj.put("reg_scene", "reg_alipay");
                                }
                                AnalyticsManager.getInstance().trackEvent("reg_success", obj);
                                // The id is read from the UserData singleton after syncUserData,
                                // so it comes from this reply.
                                MobclickAgent.onProfileSignIn(String.valueOf(UserData.Companion.getInstance().getUserId()));
                                KLog.INSTANCE.d("devuser", String.valueOf(UserData.Companion.getInstance().getUserId()));
                                if (getView() != null) {
                                    getView().onRefreshRequested();
                                }
                            } else {
                                // A failure carries the numeric error code in the event, and the
                                // view drops its loading indicator.
                                obj.put("reg_fail_reason", data.getErrorCode());
                                AnalyticsManager.getInstance().trackEvent("reg_fail", obj);
                                if (getView() != null) {
                                    getView().onLoadFailed();
                                }
                            }
                        } catch (JSONException e) {
                            // Wrapping as unchecked lets the exception propagate out of the
                            // callback.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                    }
                });
            }
        }
    }

}
