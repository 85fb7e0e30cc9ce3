/*
 * Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view, 3.x API): the part
 * that shows a picker. It inflates the app's custom layout (setLayoutRes), hands it to the
 * CustomListener, puts the wheels in the layout's wheel container (the view with id optionspicker or
 * timepicker, if the layout has one, else below the layout) and shows it all: as an overlay at the
 * bottom of the activity's content (the default, isDialog(false)) or in a dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final WheelView[] wheels;
    protected View clickView;

    private final boolean isDialog;
    private final boolean outSideCancelable;
    private ViewGroup decorView;
    private FrameLayout overlay;
    private Dialog dialog;
    private boolean showing;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean isDialog,
                             boolean outSideCancelable, ViewGroup decorView, String containerName,
                             String[] wheelNames) {
        this.context = context;
        this.isDialog = isDialog;
        this.outSideCancelable = outSideCancelable;
        this.decorView = decorView;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);

        View custom = null;
        // With no custom layout, this stub shows only the wheels, with no cancel or confirm
        // buttons. The library's default layout has a top bar holding both.
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
        }

        wheels = new WheelView[wheelNames.length];
        ViewGroup container = custom == null ? null : (ViewGroup) findByName(custom, containerName, ViewGroup.class);
        if (container == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            content.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container = row;
        }
        for (int i = 0; i < wheelNames.length; i++) {
            WheelView wheel = custom == null ? null : (WheelView) findByName(custom, wheelNames[i], WheelView.class);
            if (wheel == null) {
                wheel = new WheelView(context);
                container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            wheels[i] = wheel;
        }

        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(content);
            dialog.setCancelable(outSideCancelable);
            dialog.setOnDismissListener(d -> showing = false);
        } else {
            overlay = new FrameLayout(context);
            overlay.setBackgroundColor(0x60000000);
            overlay.setClickable(true);
            overlay.setOnClickListener(v -> {
                if (this.outSideCancelable) {
                    dismiss();
                }
            });
            overlay.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        if (customListener != null && custom != null) {
            customListener.customLayout(custom);
        }
    }

    private View findByName(View root, String name, Class<? extends View> type) {
        if (name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return type.isInstance(view) ? view : null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void show(View v) {
        this.clickView = v;
        show();
    }

    public void show() {
        if (showing) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        } else {
            if (decorView == null) {
                Activity activity = activityOf(context);
                if (activity == null) {
                    throw new IllegalStateException("a picker outside a dialog needs an activity");
                }
                decorView = activity.findViewById(android.R.id.content);
            }
            // The overlay is added at once with no animation, and dismiss removes it at once. The
            // library slides the picker in from the bottom when it is shown and out again when it
            // is dismissed.
            decorView.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        } else if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        showing = false;
    }

    /** Reports the current selection to the select listener, as the picker's confirm button does. */
    public abstract void returnData();

    protected void styleWheels(int dividerColor, WheelView.DividerType dividerType, int textColorCenter) {
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(dividerColor);
            if (dividerType != null) {
                wheel.setDividerType(dividerType);
            }
            if (textColorCenter != 0) {
                wheel.setTextColorCenter(textColorCenter);
            }
        }
    }
}
