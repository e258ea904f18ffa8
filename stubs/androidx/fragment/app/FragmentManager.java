// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment), not served from Maven Central: keeps the added fragments of an activity or parent fragment and runs transactions at once.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike AndroidX, there is no back stack and no saved state. A removed fragment is forgotten, so
 * the find methods search only the added list.
 */
public class FragmentManager {
    private final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    boolean mDestroyed;
    private int mNextCommitId;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id && id != 0) return f;
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    FragmentActivity getHost() {
        return mParent != null ? mParent.mHost : mHost;
    }

    int allocCommitId() {
        return mNextCommitId++;
    }

    ViewGroup findContainer(int containerId) {
        if (containerId == 0) return null;
        View v = null;
        if (mParent != null) {
            if (mParent.mView != null) v = mParent.mView.findViewById(containerId);
        } else if (mHost != null) {
            v = mHost.findViewById(containerId);
        }
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    // ---- operations used by FragmentTransaction ----

    void addFragment(Fragment f, int containerId, String tag) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is added to another FragmentManager");
        }
        f.mContainerId = containerId;
        if (tag != null) f.mTag = tag;
        f.mFragmentManager = this;
        f.mAdded = true;
        f.mRemoving = false;
        mAdded.add(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        if (!mAdded.contains(f)) return;
        f.mRemoving = true;
        moveToState(f, Fragment.INITIALIZING);
        mAdded.remove(f);
        f.mAdded = false;
        f.mFragmentManager = null;
    }

    void hideFragment(Fragment f) {
        if (f.mHidden) return;
        f.mHidden = true;
        if (f.mView != null) f.mView.setVisibility(View.GONE);
        f.onHiddenChanged(true);
    }

    void showFragment(Fragment f) {
        if (!f.mHidden) return;
        f.mHidden = false;
        if (f.mView != null) f.mView.setVisibility(View.VISIBLE);
        f.onHiddenChanged(false);
    }

    // ---- lifecycle ----

    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    void moveToState(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(getHost(), this);
                    f.performCreate();
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    ViewGroup container = findContainer(f.mContainerId);
                    // AndroidX throws IllegalArgumentException when the container id is not found.
                    // This stub leaves the fragment at CREATED instead.
                    if (f.mContainerId != 0 && container == null) {
                        // The container is not in the hierarchy yet; try again on the next step.
                        return;
                    }
                    f.performCreateView(container);
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.performStart();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    f.mState = Fragment.RESUMED;
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    f.performDetach();
                    f.mState = Fragment.INITIALIZING;
                    break;
                default:
                    return;
            }
        }
    }
}
