/*
 * Turns login actions from the view into network requests through LoginModel and sends the results
 * back. Each method gets the model, builds a Call and enqueues it. On success it checks errorCode:
 * zero counts as success, and any other value shows the server's errorMsg as a toast. After a
 * successful login, user data is synced to AnalyticsManager before the view is notified. If the
 * model or the call is null, nothing is sent and nothing is reported.
 */
package com.login.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;
import retrofit2.Call;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;
import com.login.wd.model.LoginModel;

import auth.AliAuthView;

import contract.LoginView;

public final class LoginPresenter extends BasePresenter<LoginModel, LoginView> {

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public LoginModel createModel() {
        return new LoginModel(getContext());
    }

    public void loginWithToken(String token) {
        LoginModel model = getModel();
        // With no model available, the request is dropped without any message.
        if (model != null) {
            Call<UserData> call = model.loginWithToken(token);
            if (call != null) {
                call.enqueue(new ApiCallback<UserData>() {
                    @Override
                    public void onSuccess(UserData data, String message) {
                        // Only errorCode 0 counts as success, even though the request itself has
                        // already succeeded.
                        if (data.getErrorCode() == 0) {
                            // Analytics is synced even when no view is attached to receive the
                            // result.
                            AnalyticsManager.getInstance().syncUserData(data);
                            // The view is looked up when the response arrives, so a view detached
                            // while the request was in flight gets no callback.
                            LoginView view = LoginPresenter.this.getView();
                            if (view != null) {
                                view.onTokenLogin(data);
                            }
                        } else {
                            // The error toast is shown whether or not a view is attached.
                            ToastUtil util = ToastUtil.INSTANCE;
                            String errorMsg = data.getErrorMsg();
                            util.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public void fetchAliAuthInfo() {
        LoginModel model = getModel();
        if (model != null) {
            Call<AliBeanP> call = model.getAliAuthInfo();
            if (call != null) {
                // Unlike the other requests, this view is captured when the call is enqueued and
                // handed to the callback.
                LoginView view = getView();
                call.enqueue(new ApiCallback<AliBeanP>(view) {
                    @Override
                    public void onSuccess(AliBeanP data, String message) {
                        // Assigning the result to AliAuthView means LoginView must be a subtype of
                        // AliAuthView. Loading is hidden only when a view is attached.
                        AliAuthView authView = LoginPresenter.this.getView();
                        if (authView != null) {
                            authView.hideLoading();
                        }
                        // The auth flow starts even when the view is detached; a refused request
                        // shows the server's message instead.
                        if (data.getErrorCode() == 0) {
                            AnalyticsManager.getInstance().getAuthProvider().startAliAuth(data.getAuthInfo());
                        } else {
                            ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                        }
                    }
                });
            }
        }
    }

    public void loginWithThirdParty(int type, String thirdAccessToken) {
        LoginModel model = getModel();
        if (model != null) {
            // The raw token is passed on, and the model turns it into a string parameter.
            Call<UserData> call = model.loginWithThirdParty(type, thirdAccessToken);
            if (call != null) {
                call.enqueue(new ApiCallback<UserData>() {
                    @Override
                    public void onSuccess(UserData data, String message) {
                        // Same success and failure handling as the token login, but it reports to
                        // onThirdPartyLogin.
                        if (data.getErrorCode() == 0) {
                            AnalyticsManager.getInstance().syncUserData(data);
                            LoginView view = LoginPresenter.this.getView();
                            if (view != null) {
                                view.onThirdPartyLogin(data);
                            }
                        } else {
                            ToastUtil util = ToastUtil.INSTANCE;
                            String errorMsg = data.getErrorMsg();
                            util.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public void loginWithCode(String phone, String verificationCode) {
        LoginModel model = getModel();
        if (model != null) {
            Call<UserData> call = model.loginWithCode(phone, verificationCode);
            if (call != null) {
                call.enqueue(new ApiCallback<UserData>() {
                    @Override
                    public void onSuccess(UserData data, String message) {
                        // Same handling as the other logins, reported to onCodeLogin.
                        if (data.getErrorCode() == 0) {
                            AnalyticsManager.getInstance().syncUserData(data);
                            LoginView view = LoginPresenter.this.getView();
                            if (view != null) {
                                view.onCodeLogin(data);
                            }
                        } else {
                            ToastUtil util = ToastUtil.INSTANCE;
                            String errorMsg = data.getErrorMsg();
                            util.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public void sendVerificationCode(String phone) {
        LoginModel model = getModel();
        if (model != null) {
            Call<BaseBean> call = model.sendVerificationCode(phone);
            if (call != null) {
                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String message) {
                        // Sending a code returns no user data, so analytics is not synced here.
                        // Only the view is told that the code was sent.
                        if (data.getErrorCode() == 0) {
                            LoginView view = LoginPresenter.this.getView();
                            if (view != null) {
                                view.onVerificationCodeSent();
                            }
                        } else {
                            ToastUtil util = ToastUtil.INSTANCE;
                            String errorMsg = data.getErrorMsg();
                            util.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }
}
