/*
 * Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing.activity), which no package
 * registry serves. There is no camera here: the fragment shows the app's scan layout (set with
 * CodeUtils.setFragmentArgs) and decodes the pictures the camera would see. A picture is handed to
 * it with scanFrame(bitmap); besides, when the fragment resumes and the setting (system property)
 * lib_zxing.camera.image names an image file, that is the camera's picture. The QR code in it is
 * decoded with zxing core and the text handed to the analyze callback (onAnalyzeFailed if the
 * picture holds no code).
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {
    public static final String CAMERA_IMAGE_SETTING = "lib_zxing.camera.image";

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? -1 : args.getInt(CodeUtils.LAYOUT_ID, -1);
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String path = System.getProperty(CAMERA_IMAGE_SETTING, "");
        if (!path.isEmpty() && getView() != null) {
            final Bitmap frame = BitmapFactory.decodeFile(path);
            if (frame != null) {
                getView().post(() -> scanFrame(frame));
            }
        }
    }

    /** A picture the camera sees: its QR code, if any, goes to the analyze callback. */
    public void scanFrame(Bitmap frame) {
        if (analyzeCallback == null || !isAdded()) {
            return;
        }
        String text = CodeUtils.decode(frame);
        if (text == null || text.isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(frame, text);
        }
    }
}
