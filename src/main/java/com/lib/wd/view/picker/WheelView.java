/*
 * Draws 2*offset+1 rows centred on selectedIndex as plain canvas text. A vertical drag changes the
 * selection one item per item height, with no fling or animation. Measure, draw and touch all
 * share itemHeight(), so text size and lineSpaceMultiplier set both the view's height and how far
 * a drag must go. indexAt maps rows to list indexes, and moveBy applies the same wrap or clamp
 * rule and reports each real change.
 */
package com.lib.wd.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：选中项居中，上下各显示 offset 项；上下拖动一项的高度就换一项，每换一项告诉监听者。
 */
public class WheelView extends View {

    public interface OnWheelItemSelectListener {
        void onSelected(int position);
    }

    /**
     * The two lines above and below the selected item.
     */
    public static class DividerConfig {
        public boolean visible = true;
        public int color = 0xFF83CDE6;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float lineSpaceMultiplier = 2.0f;
    private int textPadding = -1;
    private float textSize = 16;
    private int normalColor = 0xFFBBBBBB;
    private int selectedColor = 0xFF0288CE;
    private boolean selectedBold;
    private DividerConfig dividerConfig = new DividerConfig();
    private int offset = 3;
    private boolean cycleDisable = true;
    private boolean useWeight = true;
    private boolean textSizeAutoFit = true;
    private OnWheelItemSelectListener onItemSelectListener;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items, int selectedIndex) {
        this.items = new ArrayList<>(items);
        // Clamped into the list: with 5 items, 9 becomes 4 and -2 becomes 0. An empty list leaves
        // 0, and the listener is not called.
        this.selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectListener(OnWheelItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * None of these setters requests a layout or redraw; each value is read at the next measure or
     * draw.
     */
    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    /** Pixels left and right of the text; -1 for 10dp. */
    public void setTextPadding(int padding) {
        this.textPadding = padding;
    }

    /** In sp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setSelectedBold(boolean bold) {
        this.selectedBold = bold;
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config;
    }

    /** How many items show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Without cycling the wheel stops at the first and the last item. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** The wheel takes the free width of its row. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Texts too wide for the wheel are drawn smaller. */
    public void setTextSizeAutoFit(boolean autoFit) {
        this.textSizeAutoFit = autoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // setUseWeight affects only layout params set after it, so it must be called before the
        // wheel is added to its row.
        if (useWeight && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = 1f;
        }
        super.setLayoutParams(params);
    }

    private float textSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        // 16sp at a scaled density of 3 is 48px, so rows are 96px with the default multiplier. The
        // floor of 1 keeps the touch code from dividing by zero.
        return Math.max(1, (int) (textSizePx() * lineSpaceMultiplier));
    }

    private int padding() {
        // Any negative padding, not only -1, means 10dp.
        return textPadding >= 0 ? textPadding : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    /** The item at a position that may lie outside the list, or -1 where none shows. */
    private int indexAt(int position) {
        int count = items.size();
        if (count == 0) {
            return -1;
        }
        if (!cycleDisable) {
            // Java's % keeps the sign, so adding count makes the result non-negative: with 5
            // items, -1 gives -1+5=4, and 7 gives 2, then 7, then 2.
            return (position % count + count) % count;
        }
        return position < 0 || position >= count ? -1 : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is reset because onDraw may have shrunk it for a long item.
        paint.setTextSize(textSizePx());
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        int width = (int) widest + 2 * padding();
        // Offset 3 with 96px rows asks for 7*96=672px; resolveSize lets an exact or smaller parent
        // size win.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * (2 * offset + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float center = getHeight() / 2f;
        float room = getWidth() - 2 * padding();
        for (int i = -offset; i <= offset; i++) {
            int index = indexAt(selectedIndex + i);
            if (index < 0) {
                continue;
            }
            String text = items.get(index);
            // Reset for each row so a shrink for one long item does not carry over to the next.
            paint.setTextSize(textSizePx());
            if (textSizeAutoFit && room > 0 && paint.measureText(text) > room) {
                // Scales the text to fill the room exactly: 250px of text in 200px of room at 48px
                // becomes 48*200/250=38.4px. room > 0 skips this when padding takes the whole
                // width.
                paint.setTextSize(paint.getTextSize() * room / paint.measureText(text));
            }
            paint.setColor(i == 0 ? selectedColor : normalColor);
            paint.setFakeBoldText(i == 0 && selectedBold);
            // ascent is negative, so subtracting half of descent+ascent moves the baseline down
            // and centres the glyphs on the row.
            float baseline = center + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
        if (dividerConfig != null && dividerConfig.visible) {
            paint.setColor(dividerConfig.color);
            canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
            canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        }
    }

    /** Dragging up by one item height selects the next item, dragging down the previous one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Claiming the down event is what brings the following MOVE events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Truncation toward zero leaves partial moves pending. With 96px rows, 500 to 300
                // gives 2 steps and lastY 308, so 8px counts toward the next step; 500 to 620
                // gives -1 and lastY 596.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    moveBy(steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // performClick lets click listeners and accessibility services see the tap.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int steps) {
        int target = selectedIndex + steps;
        // Without cycling the target is clamped: with 5 items at index 3, +4 stops at 4. With
        // cycling, 3+4 wraps to 2. Only an empty list gives -1.
        target = cycleDisable ? Math.max(0, Math.min(target, items.size() - 1)) : indexAt(target);
        if (target < 0 || target == selectedIndex) {
            return;
        }
        selectedIndex = target;
        // The listener hears only real changes, after the redraw is queued, and receives the list
        // index.
        invalidate();
        if (onItemSelectListener != null) {
            onItemSelectListener.onSelected(target);
        }
    }
}
