/*
 * Holds the display settings shared by wheel-based pickers shown in a confirm popup, and turns
 * them into configured views. Subclasses call createWheelView and createTextView while building
 * their content, so settings should be assigned before that. The setters only store values, which
 * are read the next time a view is created.
 */
package com.lib.wd.view.picker;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import popup.ConfirmPopup;

public abstract class BasePicker extends ConfirmPopup<View> {
    public float lineSpaceMultiplier = 2.0f;
    public int textPadding = -1;
    public int textSize = 16;
    public Typeface typeface = Typeface.DEFAULT;
    public int normalColor = 0xFFBBBBBB;
    public int selectedColor = 0xFF0288CE;
    /**
     * This copies selectedColor's initial value once, at construction, so a later setSelectedColor
     * call leaves label text in the old color.
     */
    public int textColor = selectedColor;
    public int offset = 3;
    public boolean cycleDisable = true;
    public boolean useWeight = true;
    public boolean textSizeAutoFit = true;
    public boolean selectedBold = false;
    public WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();

    public BasePicker(Activity activity) {
        super(activity);
    }

    /**
     * Uses only textColor and textSize, so a custom typeface or bold setting does not reach the
     * label.
     */
    public TextView createTextView() {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(textColor);
        // The int goes to TextView.setTextSize(float), which treats it as sp, so 16 means 16sp.
        textView.setTextSize(textSize);
        return textView;
    }

    public WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheelView.setTextPadding(textPadding);
        wheelView.setTextSize(textSize);
        wheelView.setTypeface(typeface);
        // The center item gets selectedColor and the other items get normalColor.
        wheelView.setTextColor(normalColor, selectedColor);
        wheelView.setSelectedBold(selectedBold);
        wheelView.setDividerConfig(dividerConfig);
        wheelView.setOffset(offset);
        wheelView.setCycleDisable(cycleDisable);
        wheelView.setUseWeight(useWeight);
        wheelView.setTextSizeAutoFit(textSizeAutoFit);
        return wheelView;
    }

    public final void setLineSpaceMultiplier(float value) {
        this.lineSpaceMultiplier = value;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setUnselectedColor(int color) {
        this.normalColor = color;
    }

    public void setSelectedBold(boolean bold) {
        this.selectedBold = bold;
    }

    /**
     * The wheel runs round from the last item to the first only when enabled.
     */
    public void setCycleEnabled(boolean enabled) {
        // The flag is stored inverted to match the wheel's disable setting, so
        // setCycleEnabled(true) stores false.
        this.cycleDisable = !enabled;
    }

    public void setDividerColor(int color) {
        // dividerConfig is public and can be set to null, so a new config is made before use.
        if (this.dividerConfig == null) this.dividerConfig = new WheelView.DividerConfig();
        // Choosing a color also makes the divider visible, even if it was hidden before.
        this.dividerConfig.setVisible(true);
        this.dividerConfig.setColor(color);
    }
}
