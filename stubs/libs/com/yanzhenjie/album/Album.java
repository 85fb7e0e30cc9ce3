/*
 * Stand-in for Album 2.0.x (com.yanzhenjie.album): the registry's 2.0.2 needs libraries it doesn't
 * serve (com.yanzhenjie:fragment, :loading) and so can't open its screens, and 2.1+ answers without
 * request codes. Album.image/video(context).multipleChoice()...start() opens the picker
 * (ui.AlbumActivity), which answers through onResult/onCancel.
 */
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.Choice;

public final class Album {
    public static final int FUNCTION_CHOICE_IMAGE = 0;
    public static final int FUNCTION_CHOICE_VIDEO = 1;

    private Album() {
    }

    public static Choice image(Context context) {
        return new Choice(context, FUNCTION_CHOICE_IMAGE);
    }

    public static Choice video(Context context) {
        return new Choice(context, FUNCTION_CHOICE_VIDEO);
    }

}
