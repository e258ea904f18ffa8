/*
 * A Dialog base class. Subclasses set their content in initView and may override initListener to
 * wire up views.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the dialogs shown with show(). When the dialog is first created, initView (which sets
 * the content) runs, then initListener.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. initListener comes after initView, because it needs the views
        // initView created.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    public abstract void initView();

    public void initListener() {
    }
}
