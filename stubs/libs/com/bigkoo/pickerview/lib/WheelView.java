/*
 * Stand-in for Android-PickerView's WheelView (com.bigkoo.pickerview.lib, 3.x API), which no
 * package registry serves: one wheel of a picker, built on the framework's NumberPicker (a
 * scrolling wheel of texts). The picker fills it with items and reads the current one.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public enum DividerType {
        FILL, WRAP
    }

    private static final String[] NOTHING = {""};

    private String[] items = NOTHING;
    private String label;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        showItems(0);
    }

    /** The unit shown after every item, e.g. 年. */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(List<?> list) {
        int current = getCurrentItem();
        String[] texts = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = list.get(i);
            texts[i] = (item == null ? "" : item.toString()) + (label == null ? "" : label);
        }
        items = texts.length == 0 ? NOTHING : texts;
        setEnabled(texts.length > 0);
        showItems(Math.min(current, items.length - 1));
    }

    private void showItems(int current) {
        // NumberPicker checks displayed values against the range, so shrink the range first.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(Math.max(0, current));
    }

    public int getItemsCount() {
        return items == NOTHING ? 0 : items.length;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(0, Math.min(index, items.length - 1)));
    }

    public void setTextColorCenter(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    public void setDividerColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(color == 0 ? 0 : Math.max(1, getSelectionDividerHeight()));
        }
    }

    public void setDividerType(DividerType type) {
    }
}
