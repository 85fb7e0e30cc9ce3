/*
 * Part of the stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x API): what the builders of
 * OptionsPickerView and TimePickerView share. It keeps the select listener and how the picker shows:
 * the app's custom layout and its CustomListener (setLayoutRes), in a dialog or over the activity
 * (isDialog), closed by a tap outside (setOutSideCancelable), in which view (setDecorView), and the
 * wheels' divider colour. Each setter returns the picker's own Builder.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class PickerBuilder<B extends PickerBuilder<B, L>, L> {
    final Context context;
    final L listener;
    int layoutRes;
    CustomListener customListener;
    boolean isDialog;
    boolean outSideCancelable = true;
    ViewGroup decorView;
    int dividerColor;

    PickerBuilder(Context context, L listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setLayoutRes(int res, CustomListener listener) {
        this.layoutRes = res;
        this.customListener = listener;
        return self();
    }

    public B isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return self();
    }

    public B setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return self();
    }

    public B setDividerColor(int color) {
        this.dividerColor = color;
        return self();
    }
}
