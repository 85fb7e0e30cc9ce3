/*
 * Stand-in for Album 2.0.x's AlbumFile (com.yanzhenjie.album): one picked image or video.
 */
package com.yanzhenjie.album;

/**
 * Holds one picked file's path, media type (TYPE_IMAGE or TYPE_VIDEO) and checked flag.
 */
public class AlbumFile {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private int mediaType;
    private boolean checked;

    public AlbumFile() {
    }

    public AlbumFile(String path, int mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
