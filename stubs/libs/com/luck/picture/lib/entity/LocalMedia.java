/*
 * Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): one picked file, and
 * its cropped copy when the pick was cropped.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Keeps only path, crop path, crop flag and type; the library's LocalMedia also carries a
 * compressPath.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String cutPath;
    private boolean isCut;
    private int mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }
}
