/*
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the options of one
 * pick, handed to the picker activity as extras by forResult.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    static final String CHOOSE_MODE = "picture.choose_mode";
    static final String MAX_SELECT_NUM = "picture.max_select_num";
    static final String SELECTION_MODE = "picture.selection_mode";
    static final String SPAN_COUNT = "picture.span_count";
    static final String ENABLE_CROP = "picture.enable_crop";
    static final String ASPECT_X = "picture.aspect_x";
    static final String ASPECT_Y = "picture.aspect_y";
    static final String IMAGE_FORMAT = "picture.image_format";

    private final PictureSelector selector;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int imageSpanCount = 4;
    private boolean previewImage = true;
    private boolean enableCrop;
    private boolean compress;
    private String imageFormat = PictureMimeType.PNG;
    private boolean hideBottomControls = true;
    private boolean openClickSound;
    private int aspectX;
    private int aspectY;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel imageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        this.hideBottomControls = hide;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        return this;
    }

    /** Opens the picker; its picks come back to the activity's or fragment's onActivityResult. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        // Only these options reach the picker. previewImage, compress, hideBottomControls and
        // openClickSound are kept but never sent. So, unlike the library, nothing is compressed,
        // no preview screen opens, and LocalMedia gets no compressed path.
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(CHOOSE_MODE, chooseMode)
                .putExtra(MAX_SELECT_NUM, maxSelectNum)
                .putExtra(SELECTION_MODE, selectionMode)
                .putExtra(SPAN_COUNT, imageSpanCount)
                .putExtra(ENABLE_CROP, enableCrop)
                .putExtra(ASPECT_X, aspectX)
                .putExtra(ASPECT_Y, aspectY)
                .putExtra(IMAGE_FORMAT, imageFormat);
        if (selector.getFragment() != null) {
            selector.getFragment().startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
