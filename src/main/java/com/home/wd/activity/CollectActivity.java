/*
 * Screen that shows the favourites: start() opens it from any Context, and initView puts a new
 * CollectFragment into fl_content of the activity_collect layout.
 */
package com.home.wd.activity;

import android.content.Context;
import android.content.Intent;

import com.home.wd.R;
import com.lib.wd.base.BaseActivity;

import collect.CollectFragment;

/**
 * 收藏: hosts the favourites page.
 */
public final class CollectActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        // Runs after setContentView, so fl_content already exists here.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new CollectFragment()).commit();
    }
}
