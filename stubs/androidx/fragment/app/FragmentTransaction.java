// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment), not served from Maven Central: collects add/replace/remove/hide/show operations and runs them on commit.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, 0, tag));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_REPLACE, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment, 0, null));
        return this;
    }

    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    /**
     * Runs every operation at once, like commitNow. AndroidX schedules the transaction for the
     * main thread and throws here after state is saved, while commitAllowingStateLoss does not.
     */
    public int commit() {
        return run();
    }

    public int commitAllowingStateLoss() {
        return run();
    }

    public void commitNow() {
        run();
    }

    private int run() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old.mContainerId == op.containerId && old != op.fragment) {
                            mManager.removeFragment(old);
                        }
                    }
                    if (!mManager.mAdded.contains(op.fragment)) {
                        mManager.addFragment(op.fragment, op.containerId, op.tag);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(op.fragment);
                    break;
                case OP_SHOW:
                    mManager.showFragment(op.fragment);
                    break;
                default:
                    break;
            }
        }
        // Returns a counter that goes up by one on each commit. AndroidX returns a back-stack id
        // only after addToBackStack, and a negative number otherwise.
        return mManager.allocCommitId();
    }
}
