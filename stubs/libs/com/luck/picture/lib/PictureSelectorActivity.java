/*
 * Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib.PictureSelectorActivity).
 * It does the picker's work with views built in code: a grid of the device's images or videos
 * (MediaStore, and the files under shared storage's DCIM, Pictures, Movies and Download folders),
 * newest first. In single mode a tap picks the file; in multiple mode taps tick up to maxSelectNum
 * files and 完成 returns them. With enableCrop each picked image is cropped to the aspect ratio
 * (middle part) and saved in the app's cache as cutPath. 取消 or back returns no result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PictureSelectorActivity extends Activity {
    private final List<String> media = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();
    private int chooseMode;
    private int maxSelectNum;
    private boolean single;
    private TextView doneView;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        chooseMode = in.getIntExtra(PictureSelectionModel.CHOOSE_MODE, PictureMimeType.ofImage());
        maxSelectNum = Math.max(1, in.getIntExtra(PictureSelectionModel.MAX_SELECT_NUM, 9));
        single = in.getIntExtra(PictureSelectionModel.SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        media.addAll(findMedia(chooseMode));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF393A3E);
        int pad = dp(12);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = barText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView title = barText(chooseMode == PictureMimeType.ofVideo() ? "选择视频" : "选择图片");
        title.setGravity(Gravity.CENTER);
        doneView = barText("");
        doneView.setOnClickListener(v -> returnPicks());
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);

        if (media.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(chooseMode == PictureMimeType.ofVideo() ? "没有找到视频" : "没有找到图片");
            empty.setGravity(Gravity.CENTER);
            empty.setTextColor(Color.DKGRAY);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            grid = new GridView(this);
            grid.setNumColumns(Math.max(1, in.getIntExtra(PictureSelectionModel.SPAN_COUNT, 4)));
            grid.setHorizontalSpacing(dp(2));
            grid.setVerticalSpacing(dp(2));
            grid.setAdapter(new MediaAdapter());
            grid.setOnItemClickListener((parent, view, position, id) -> onTap(position));
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        showCount();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showCount() {
        doneView.setVisibility(single ? View.GONE : View.VISIBLE);
        doneView.setText("完成(" + picked.size() + "/" + maxSelectNum + ")");
        doneView.setEnabled(!picked.isEmpty());
        doneView.setAlpha(picked.isEmpty() ? 0.5f : 1f);
    }

    private void onTap(int position) {
        String path = media.get(position);
        if (single) {
            picked.clear();
            picked.add(path);
            returnPicks();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= maxSelectNum) {
            Toast.makeText(this, "你最多可以选择" + maxSelectNum + (chooseMode == PictureMimeType.ofVideo() ? "个视频" : "张图片"),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(path);
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        showCount();
    }

    private void returnPicks() {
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

    /** The device's images or videos (or both), newest first. */
    private List<String> findMedia(int mode) {
        Set<String> found = new LinkedHashSet<>();
        Uri[] sources = mode == PictureMimeType.ofVideo()
                ? new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI}
                : mode == PictureMimeType.ofImage()
                ? new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI}
                : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (Uri uri : sources) {
            try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(0);
                    if (path != null && new File(path).isFile()) {
                        found.add(path);
                    }
                }
            } catch (RuntimeException e) {
                // no media provider on this device: the folders below are all there is
            }
        }
        File storage = Environment.getExternalStorageDirectory();
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            collect(new File(storage, folder), mode, found, 3);
        }
        List<String> list = new ArrayList<>();
        for (String path : found) {
            if (mode == PictureMimeType.ofImage() ? PictureMimeType.isImage(path)
                    : mode == PictureMimeType.ofVideo() ? PictureMimeType.isVideo(path)
                    : PictureMimeType.isImage(path) || PictureMimeType.isVideo(path)) {
                list.add(path);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        return list;
    }

    private static void collect(File dir, int mode, Set<String> found, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth < 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, mode, found, depth - 1);
            } else {
                found.add(f.getAbsolutePath());
            }
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public Object getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String path = media.get(position);
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, grid.getNumColumns()) : dp(90);
            FrameLayout cell = new FrameLayout(PictureSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setBackgroundColor(0xFF555555);
            ImageView image = new ImageView(PictureSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (PictureMimeType.isImage(path)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / Math.max(1, size));
                opts.inJustDecodeBounds = false;
                image.setImageBitmap(BitmapFactory.decodeFile(path, opts));
            }
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView name = new TextView(PictureSelectorActivity.this);
            name.setText((PictureMimeType.isVideo(path) ? "▶ " : "") + new File(path).getName());
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            name.setBackgroundColor(0x80000000);
            name.setSingleLine(true);
            cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            int index = picked.indexOf(path);
            if (index >= 0) {
                TextView badge = new TextView(PictureSelectorActivity.this);
                badge.setText(String.valueOf(index + 1));
                badge.setTextColor(Color.WHITE);
                badge.setGravity(Gravity.CENTER);
                badge.setBackgroundColor(0xFF4CAF50);
                cell.addView(badge, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
