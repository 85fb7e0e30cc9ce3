/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, 3.x API), which no
 * package registry serves: up to three wheels of options. setPicker(list) shows one wheel,
 * setPicker(l1, l2, l3) linked wheels (the second/third lists per item of the first), setNPicker
 * three independent wheels. returnData hands the current positions to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final int option1;
    private final int option2;
    private final int option3;
    private List<T> items1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.isDialog,
                builder.outSideCancelable, builder.decorView, "optionspicker",
                new String[]{"options1", "options2", "options3"});
        this.listener = builder.listener;
        this.option1 = builder.option1;
        this.option2 = builder.option2;
        this.option3 = builder.option3;
        styleWheels(builder.dividerColor, builder.dividerType, builder.textColorCenter);
        for (WheelView wheel : wheels) {
            wheel.setVisibility(View.GONE);
        }
    }

    /** One wheel. (Takes any list: the app also fills a picker it holds as OptionsPickerView<*>.) */
    @SuppressWarnings("unchecked")
    public void setPicker(List<?> options1Items) {
        setPicker((List<T>) options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.linked2 = options2Items;
        this.linked3 = options3Items;
        show(wheels[0], options1Items);
        if (options2Items != null) {
            wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> refreshLinked(0, 0));
        }
        if (options3Items != null) {
            wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> refreshLinked(wheels[0].getCurrentItem(), 0));
        }
        setSelectOptions(option1, option2, option3);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.items1 = options1Items;
        this.linked2 = null;
        this.linked3 = null;
        show(wheels[0], options1Items);
        show(wheels[1], options2Items);
        show(wheels[2], options3Items);
        setSelectOptions(option1, option2, option3);
    }

    private void show(WheelView wheel, List<?> items) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
        } else {
            wheel.setItems(items);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLinked(int second, int third) {
        int first = wheels[0].getCurrentItem();
        if (linked2 != null && first < linked2.size()) {
            show(wheels[1], linked2.get(first));
            wheels[1].setCurrentItem(second);
        }
        if (linked3 != null && first < linked3.size() && wheels[1].getCurrentItem() < linked3.get(first).size()) {
            show(wheels[2], linked3.get(first).get(wheels[1].getCurrentItem()));
            wheels[2].setCurrentItem(third);
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        if (linked2 != null) {
            refreshLinked(option2, option3);
        } else {
            wheels[1].setCurrentItem(option2);
            wheels[2].setCurrentItem(option3);
        }
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), clickView);
        }
    }

    public static class Builder extends PickerBuilder<Builder, OnOptionsSelectListener> {
        private int option1;
        private int option2;
        private int option3;
        private WheelView.DividerType dividerType;
        private int textColorCenter;
        /**
         * textColorOut, contentTextSize and lineSpacingMultiplier are stored but never reach the
         * wheels in this stub, whereas the library applies them to the wheels' outer item color,
         * text size and line spacing.
         */
        private int textColorOut;
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context, listener);
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType type) {
            this.dividerType = type;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setTextColorOut(int color) {
            this.textColorOut = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
