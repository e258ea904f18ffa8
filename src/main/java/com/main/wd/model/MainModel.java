/*
 * Builds the Retrofit calls for user registration, the config and the user info, all from
 * `ApiClient2`'s service. Each call is returned unexecuted, so the caller decides when to enqueue
 * it.
 */
package com.main.wd.model;

import android.content.Context;

import retrofit2.Call;

import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BaseModel;

import api.ApiClient2;

public final class MainModel extends BaseModel {

    public MainModel(Context context) {
        super(context);
    }

    public Call<UserData> fetchUserByAndroidId(String androidId) {
        return ApiClient2.Companion.service().getRegisterResult();
    }

    public Call<UserConfig> fetchConfig() {
        return ApiClient2.Companion.service().getConfigInfo();
    }

    public Call<UserData> fetchUser() {
        return ApiClient2.Companion.service().getUserInfo();
    }
}
