/*
 * Builds, but does not send, the network calls for login. Each method gets the service from
 * ApiClient2 and returns a Retrofit Call, which the caller must enqueue or execute.
 */
package com.login.wd.model;

import android.content.Context;

import api.ApiClient2;
import retrofit2.Call;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BaseModel;

public final class LoginModel extends BaseModel {

    public LoginModel(Context context) {
        super(context);
    }

    public Call<UserData> loginWithCode(String phone, String verificationCode) {
        return ApiClient2.Companion.service().loginWithCode(phone, verificationCode);
    }

    public Call<AliBeanP> getAliAuthInfo() {
        return ApiClient2.Companion.service().getAliAuthInfo();
    }

    public Call<BaseBean> sendVerificationCode(String phone) {
        return ApiClient2.Companion.service().sendVerificationCode(phone);
    }

    public Call<UserData> loginWithToken(String token) {
        return ApiClient2.Companion.service().loginWithToken(token);
    }

    public Call<UserData> loginWithThirdParty(int type, String thirdAccessToken) {
        // String.valueOf turns a null token into the text "null" rather than passing null on.
        return ApiClient2.Companion.service().loginWithThirdParty(type, String.valueOf(thirdAccessToken));
    }
}
