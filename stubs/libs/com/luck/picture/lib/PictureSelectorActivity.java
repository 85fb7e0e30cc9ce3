/*
 * Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib.PictureSelectorActivity).
 * It does the picker's work with views built in code: a grid of the device's images or videos
 * (MediaStore, and the files under shared storage's DCIM, Pictures, Movies and Download folders),
 * newest first. In single mode a tap picks the file; in multiple mode taps tick up to maxSelectNum
 * files and 完成 returns them. With enableCrop each picked image is cropped to the aspect ratio
 * (middle part) and saved in the app's cache as cutPath. 取消 or back returns no result.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.album.ui.MediaGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends MediaGridActivity {
    private boolean single;

    public PictureSelectorActivity() {
        super(0xFF393A3E, 90, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int chooseMode = in.getIntExtra(PictureSelectionModel.CHOOSE_MODE, PictureMimeType.ofImage());
        video = chooseMode == PictureMimeType.ofVideo();
        limit = Math.max(1, in.getIntExtra(PictureSelectionModel.MAX_SELECT_NUM, 9));
        single = in.getIntExtra(PictureSelectionModel.SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        media.addAll(chooseMode == PictureMimeType.ofImage() ? findMedia(PictureMimeType::isImage, images)
                : video ? findMedia(PictureMimeType::isVideo, videos)
                : findMedia(path -> PictureMimeType.isImage(path) || PictureMimeType.isVideo(path), images, videos));
        showScreen(in.getIntExtra(PictureSelectionModel.SPAN_COUNT, 4), 0, video ? "没有找到视频" : "没有找到图片");
        doneView.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void cancelPick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onTap(int position) {
        String path = media.get(position);
        if (single) {
            picked.clear();
            picked.add(path);
            returnPicks();
            return;
        }
        tick(path, "你最多可以选择");
    }

    @Override
    protected String badge(String path) {
        int index = picked.indexOf(path);
        return index >= 0 ? String.valueOf(index + 1) : null;
    }

    @Override
    protected void returnPicks() {
        if (picked.isEmpty()) {
            return;
        }
        Intent in = getIntent();
        boolean crop = in.getBooleanExtra(PictureSelectionModel.ENABLE_CROP, false);
        List<LocalMedia> result = new ArrayList<>();
        for (String path : picked) {
            boolean video = PictureMimeType.isVideo(path);
            LocalMedia item = new LocalMedia(path, video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage());
            if (crop && !video) {
                String cut = crop(path, in.getIntExtra(PictureSelectionModel.ASPECT_X, 0),
                        in.getIntExtra(PictureSelectionModel.ASPECT_Y, 0),
                        in.getStringExtra(PictureSelectionModel.IMAGE_FORMAT));
                if (cut != null) {
                    item.setCutPath(cut);
                    item.setCut(true);
                }
            }
            result.add(item);
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    /** The middle part of the image in the aspect ratio x:y (the whole image for 0:0), saved in the cache. */
    private String crop(String path, int aspectX, int aspectY, String format) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                cw = (int) ((long) h * aspectX / aspectY);
            } else {
                ch = (int) ((long) w * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        boolean png = format == null || format.equalsIgnoreCase(PictureMimeType.PNG);
        File dir = new File(getCacheDir(), "picture_crop");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "crop_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.[^.]*$", "")
                + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
