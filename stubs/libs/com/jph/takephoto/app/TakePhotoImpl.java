/*
 * Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto.app), which no package registry serves.
 * It asks the device's gallery for an image (ACTION_GET_CONTENT image/*; there is no gallery of
 * TakePhoto's own here, so withOwnGallery picks the same way), copies it, with a crop cut to the
 * crop's aspect ratio (the middle part) or size, to the output file, and reports a TResult whose
 * image's originalPath is that file; a turned-down pick reports takeCancel, an unreadable one
 * takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    public static final int RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL = 1005;
    public static final int RC_PICK_PICTURE_FROM_GALLERY_CROP = 1006;
    private static final String KEY_OUT_URI = "takephoto.out_uri";
    private static final String KEY_ASPECT = "takephoto.aspect";
    private static final String KEY_OUTPUT = "takephoto.output";

    private final Activity activity;
    private final TakeResultListener listener;
    private TakePhotoOptions takePhotoOptions;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The options are only stored. Neither withOwnGallery nor correctImage changes how this
        // class picks or crops, so photos are not turned upright as the library does with
        // correctImage.
        this.takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable(KEY_OUT_URI);
        int[] aspect = savedInstanceState.getIntArray(KEY_ASPECT);
        int[] output = savedInstanceState.getIntArray(KEY_OUTPUT);
        if (aspect != null && output != null) {
            cropOptions = new CropOptions.Builder().setAspectX(aspect[0]).setAspectY(aspect[1])
                    .setOutputX(output[0]).setOutputY(output[1]).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outPutUri);
        if (cropOptions != null) {
            outState.putIntArray(KEY_ASPECT, new int[]{cropOptions.getAspectX(), cropOptions.getAspectY()});
            outState.putIntArray(KEY_OUTPUT, new int[]{cropOptions.getOutputX(), cropOptions.getOutputY()});
        }
    }

    private Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    @Override
    public void onPickFromGallery() {
        outPutUri = null;
        cropOptions = null;
        activity.startActivityForResult(pickIntent(), RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // The library shows a crop screen where the user sets the frame. Here no crop screen
        // appears: crop() in onActivityResult cuts the middle part without asking.
        activity.startActivityForResult(pickIntent(), RC_PICK_PICTURE_FROM_GALLERY_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL && requestCode != RC_PICK_PICTURE_FROM_GALLERY_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            listener.takeFail(null, "没有获取到图片");
            return;
        }
        if (requestCode == RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL) {
            // For a content: URI, originalPath gets the URI string itself, not the file path the
            // library resolves from the URI.
            String path = "file".equals(picked.getScheme()) ? picked.getPath() : picked.toString();
            listener.takeSuccess(TResult.of(TImage.of(path, TImage.FromType.OTHER)));
            return;
        }
        Bitmap source;
        try (InputStream in = activity.getContentResolver().openInputStream(picked)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            source = null;
        }
        if (source == null) {
            listener.takeFail(TResult.of(TImage.of(picked.toString(), TImage.FromType.OTHER)), "无法读取所选图片");
            return;
        }
        Bitmap cropped = crop(source, cropOptions);
        String outPath = "file".equals(outPutUri.getScheme()) || outPutUri.getScheme() == null
                ? outPutUri.getPath() : null;
        try {
            OutputStream os;
            if (outPath != null) {
                File parent = new File(outPath).getAbsoluteFile().getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                os = new FileOutputStream(outPath);
            } else {
                os = activity.getContentResolver().openOutputStream(outPutUri);
            }
            try (OutputStream out = os) {
                boolean png = outPutUri.toString().toLowerCase().endsWith(".png");
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | SecurityException e) {
            listener.takeFail(null, "裁剪后的图片无法保存: " + e.getMessage());
            return;
        }
        TImage image = TImage.of(outPath != null ? outPath : outPutUri.toString(), TImage.FromType.OTHER);
        image.setCropped(true);
        listener.takeSuccess(TResult.of(image));
    }

    private static Bitmap crop(Bitmap source, CropOptions options) {
        int w = source.getWidth();
        int h = source.getHeight();
        int ax = options == null ? 0 : options.getAspectX();
        int ay = options == null ? 0 : options.getAspectY();
        if (options != null && (ax <= 0 || ay <= 0) && options.getOutputX() > 0 && options.getOutputY() > 0) {
            ax = options.getOutputX();
            ay = options.getOutputY();
        }
        int cw = w;
        int ch = h;
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) {
                cw = (int) ((long) h * ax / ay);
            } else {
                ch = (int) ((long) w * ay / ax);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        if (options != null && options.getOutputX() > 0 && options.getOutputY() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        return cropped;
    }
}
