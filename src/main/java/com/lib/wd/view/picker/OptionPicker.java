/*
 * Shows one wheel of items, with an optional text label beside it, and reports the chosen item.
 * Each item is turned into a display string in itemTexts, and the wheel shows those strings.
 * selectedIndex is shared by setItems, setSelectedIndex, the wheel's selection callback and
 * onSubmit. Before makeCenterView has created the wheel, setItems only stores the data; after
 * that, it also refreshes the wheel. When the user confirms, onSubmit passes the index and the
 * matching item to the option change listener.
 */
package com.lib.wd.view.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import popup.ConvertUtils;

public class OptionPicker<T> extends BasePicker {
    public List<T> items = new ArrayList<>();
    public List<String> itemTexts = new ArrayList<>();
    /**
     * Index into both items and itemTexts, which stay the same length. setItems and
     * setSelectedIndex keep it in range.
     */
    public int selectedIndex = 0;
    public String label = "";
    public OnItemSelectListener<T> onItemSelectListener;
    public OnOptionChangeListener<T> onOptionChangeListener;
    // -99 means no fixed item width
    public int itemWidthDp = -99;
    public WheelView wheelView;

    public OptionPicker(Activity activity, List<T> items) {
        super(activity);
        setItems(items);
    }

    /**
     * Float and Double get exactly two decimals, so 3.14159 becomes "3.14" and 2.5 becomes "2.50".
     * Every other type uses toString, so items must be non-null.
     */
    public final String formatItem(T item) {
        String formatted;
        if (item instanceof Float || item instanceof Double) {
            // DecimalFormat uses the default locale's symbols, so the decimal separator can be a
            // comma.
            formatted = new DecimalFormat("0.00").format(item);
        } else {
            formatted = item.toString();
        }
        return formatted;
    }

    /**
     * A null or empty list is ignored and the previous items stay. A selection past the end of the
     * new list moves to its last item. The display texts are rebuilt from scratch, and the wheel
     * is refreshed only once makeCenterView has created it.
     */
    public void setItems(List<T> items) {
        if (items != null && items.size() != 0) {
            this.items = items;
            // Clamps to the new list: a selectedIndex of 7 with a new list of 3 items becomes 2.
            this.selectedIndex = Math.min(selectedIndex, items.size() - 1);
            // The list is cleared in place rather than replaced, so the itemTexts reference stays
            // the same.
            this.itemTexts.clear();
            for (T t : items) {
                this.itemTexts.add(formatItem(t));
            }
            if (wheelView != null) {
                this.wheelView.setItems(itemTexts, selectedIndex);
            }
        }
    }

    @Override
    public void onSubmit() {
        // The index is the last one set by scrolling or setSelectedIndex. onItemSelectListener
        // fires while scrolling, but this listener fires only on confirm.
        if (null != this.onOptionChangeListener) {
            this.onOptionChangeListener.onOptionChanged(selectedIndex, getSelectedItem());
        }
    }

    public T getSelectedItem() {
        return this.items.get(selectedIndex);
    }

    public void setOnOptionChangeListener(OnOptionChangeListener<T> onOptionChangeListener) {
        this.onOptionChangeListener = onOptionChangeListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // An out-of-range index, such as -1 or items.size(), is ignored and the current selection
        // stays.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            this.selectedIndex = selectedIndex;
        }
    }

    @Override
    public View makeCenterView() {
        // A constructor call with a null or empty list leaves items empty, so that case fails here
        // when the view is built.
        if (items.size() == 0) throw new IllegalArgumentException("Items can't be empty");
        LinearLayout llContainer = new LinearLayout(activity);
        llContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.setGravity(Gravity.CENTER);
        wheelView = createWheelView();
        llContainer.addView(wheelView);
        // With no label, the wheel spans the full screen width. With a label, the wheel and label
        // both wrap their content, side by side.
        if (TextUtils.isEmpty(label)) {
            wheelView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView textView = createTextView();
            textView.setText(label);
            llContainer.addView(textView);
        }
        // The wheel gets its texts here because setItems skipped the refresh while wheelView was
        // still null.
        wheelView.setItems(itemTexts, selectedIndex);
        wheelView.setOnItemSelectListener(new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onSelected(int position) {
                // Keeps selectedIndex in step with the wheel, so getSelectedItem and onSubmit
                // report the scrolled position.
                selectedIndex = position;
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(selectedIndex, items.get(position));
                }
            }
        });

        // A fixed width, given in dp and converted to pixels, overrides the width from either
        // layout branch above.
        if (itemWidthDp != -99) {
            ViewGroup.LayoutParams lp = wheelView.getLayoutParams();
            lp.width = ConvertUtils.toPx(activity, itemWidthDp);
            wheelView.setLayoutParams(lp);
        }
        return llContainer;
    }

    // Listeners
    public interface OnItemSelectListener<T> {
        void onItemSelected(int index, T item);
    }

    /**
     * Called only from onSubmit, with the confirmed index and item.
     */
    public interface OnOptionChangeListener<T> {
        void onOptionChanged(int index, T item);
    }
}
