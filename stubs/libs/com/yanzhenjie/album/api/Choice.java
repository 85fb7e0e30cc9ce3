/*
 * Stand-in for Album 2.0.x's Choice (com.yanzhenjie.album.api.choice): how many files to pick.
 */
package com.yanzhenjie.album.api;

import android.content.Context;

public class Choice {
    private final Context context;
    private final int function;

    public Choice(Context context, int function) {
        this.context = context;
        this.function = function;
    }

    public AlbumMultipleWrapper multipleChoice() {
        return new AlbumMultipleWrapper(context, function);
    }
}
