// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment), not served from Maven Central: a piece of UI with its own lifecycle, driven by its FragmentManager, whose view goes into its container.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mHidden;
    boolean mRemoving;

    public Fragment() {
    }

    // ---- lifecycle hooks ----

    public void onAttach(Context context) {
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Deprecated
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- state and lookups ----

    public View getView() {
        return mView;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return context;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getTag() {
        return mTag;
    }

    public final int getId() {
        return mContainerId;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && mView != null
                && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
    }

    public final FragmentManager getChildFragmentManager() {
        // Unlike AndroidX, which throws IllegalStateException before the fragment is attached,
        // this stub creates the child manager at any time. It starts the manager at the fragment's
        // current state.
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.mCurState = mState;
        }
        return mChildFragmentManager;
    }

    public final LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivity(Intent intent, Bundle options) {
        requireActivity().startActivity(intent, options);
    }

    /** The result goes to the activity's onActivityResult; the activity hands it on. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request code goes to the activity unchanged. AndroidX instead routes the result back
        // to this fragment's own onActivityResult.
        requireActivity().startActivityForResult(intent, requestCode);
    }

    /** The result goes to the activity's onRequestPermissionsResult; the activity hands it on. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissions(permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mHost != null && mHost.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " tag=" + mTag : "") + "}";
    }

    // ---- called by FragmentManager ----

    void performAttach(FragmentActivity host, FragmentManager manager) {
        mHost = host;
        mFragmentManager = manager;
        // Both hooks are called directly, so onAttach(Activity) runs even when an override of
        // onAttach(Context) skips super. In AndroidX it is reached only through the base
        // onAttach(Context). Neither this nor the other lifecycle steps check that super was
        // called, unlike AndroidX, which throws SuperNotCalledException.
        onAttach((Context) host);
        onAttach((Activity) host);
    }

    void performCreate() {
        // The saved state is always null here, since this stub saves no fragment state.
        onCreate(null);
        dispatchChild(CREATED);
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        mView = onCreateView(getLayoutInflater(), container, null);
        if (mView != null) {
            if (container != null && mView.getParent() == null) {
                container.addView(mView);
            }
            if (mHidden) mView.setVisibility(View.GONE);
            onViewCreated(mView, null);
        }
        onActivityCreated(null);
        dispatchChild(VIEW_CREATED);
    }

    void performStart() {
        onStart();
        dispatchChild(STARTED);
    }

    void performResume() {
        onResume();
        dispatchChild(RESUMED);
    }

    void performPause() {
        dispatchChild(STARTED);
        onPause();
    }

    void performStop() {
        dispatchChild(VIEW_CREATED);
        onStop();
    }

    void performDestroyView() {
        dispatchChild(CREATED);
        onDestroyView();
        if (mView != null && mContainer != null) {
            mContainer.removeView(mView);
        }
        mView = null;
        mContainer = null;
    }

    void performDestroy() {
        dispatchChild(INITIALIZING);
        onDestroy();
    }

    void performDetach() {
        onDetach();
        mHost = null;
        mChildFragmentManager = null;
    }

    private void dispatchChild(int state) {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(state);
    }
}
