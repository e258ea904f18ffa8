/*
 * Gives its dialogs a fixed lifecycle: the layout is inflated from getLayoutId, then the subclass
 * hooks run against the new view, and the window is restyled once the dialog exists. A result
 * handler can be stored and read back; getCallback never returns null, so a dialog can report a
 * result whether or not anyone listens. The root view reference lives only between view creation
 * and view destruction.
 */
package base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the dialogs shown with show(FragmentManager, tag). The content comes from
 * getLayoutId(); once it exists the hooks run in this order: initView, initListener,
 * refreshContent. The window has no title and a transparent background, so the layout draws the
 * whole dialog.
 */
public abstract class BaseDialog extends DialogFragment {
    private View rootView;
    private Function1<Object, Unit> callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and drops only the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // dialog itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        // refreshContent runs last, so it can use the views found in initView and the listeners
        // set in initListener.
        refreshContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate because the dialog and its window exist only after
        // the dialog has been created.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Without this the default window background would show around and behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a dialog kept by the fragment manager does not hold on to a destroyed view
        // tree.
        rootView = null;
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    /**
     * Fills the views with the current data.
     */
    public void refreshContent() {
    }

    /**
     * Dialogs that cache their views empty the cache here.
     */
    public void clearViewCache() {
    }

    /**
     * The inflated content; null before it is created and after it is destroyed.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The result handler; does nothing until one is set.
     */
    public Function1<Object, Unit> getCallback() {
        // Returns a function that ignores its argument instead of null, so callers can invoke
        // getCallback() without a null check.
        if (callback == null) {
            return it -> Unit.INSTANCE;
        }
        return callback;
    }

    public void setCallback(Function1<Object, Unit> callback) {
        this.callback = callback;
    }
}
