/*
 * Stand-in for Album 2.0.x's multiple-choice wrappers (com.yanzhenjie.album.api): the options of a
 * pick of up to selectCount images or videos; start() opens the picker.
 */
package com.yanzhenjie.album.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import java.util.ArrayList;

public class AlbumMultipleWrapper {
    private final Context context;
    private final int function;
    private int requestCode;
    private int columnCount = 2;
    private int selectCount = Integer.MAX_VALUE;
    private boolean camera = true;
    private ArrayList<AlbumFile> checkedList;
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    AlbumMultipleWrapper(Context context, int function) {
        this.context = context;
        this.function = function;
    }

    public AlbumMultipleWrapper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AlbumMultipleWrapper columnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public AlbumMultipleWrapper selectCount(int count) {
        this.selectCount = count;
        return this;
    }

    public AlbumMultipleWrapper camera(boolean hasCamera) {
        this.camera = hasCamera;
        return this;
    }

    public AlbumMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        this.checkedList = checked;
        return this;
    }

    public AlbumMultipleWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public AlbumMultipleWrapper onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    public void start() {
        AlbumActivity.sResult = result;
        AlbumActivity.sCancel = cancel;
        ArrayList<String> checked = new ArrayList<>();
        if (checkedList != null) {
            for (AlbumFile file : checkedList) {
                checked.add(file.getPath());
            }
        }
        Intent intent = new Intent(context, AlbumActivity.class)
                .putExtra(AlbumActivity.KEY_FUNCTION, function)
                .putExtra(AlbumActivity.KEY_REQUEST_CODE, requestCode)
                .putExtra(AlbumActivity.KEY_COLUMN_COUNT, columnCount)
                .putExtra(AlbumActivity.KEY_LIMIT_COUNT, selectCount)
                .putExtra(AlbumActivity.KEY_ALLOW_CAMERA, camera)
                .putStringArrayListExtra(AlbumActivity.KEY_CHECKED_LIST, checked);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
