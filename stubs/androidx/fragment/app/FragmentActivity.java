// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment), not served from Maven Central: an Activity that hosts fragments and moves them through its lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX only creates fragments here and builds their views in onStart. This stub asks
        // for VIEW_CREATED at once, so a fragment whose container is set later by setContentView
        // stays CREATED until onStart.
        mFragments.dispatchState(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.dispatchState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatchState(Fragment.VIEW_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchState(Fragment.INITIALIZING);
        mFragments.mDestroyed = true;
        super.onDestroy();
    }
}
