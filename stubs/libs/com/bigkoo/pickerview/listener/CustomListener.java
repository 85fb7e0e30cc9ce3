/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener, 3.x API): hands
 * the app its custom layout once the picker has inflated it, so it can set the title and buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
