/*
 * Stand-in for TakePhoto's TImage (com.jph.takephoto.model): a picture the user took or picked
 * (originalPath: the file, the cropped one after a crop).
 */
package com.jph.takephoto.model;

public class TImage {
    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    /**
     * Nothing in these stubs fills this field. The library sets it after compressing a picture.
     */
    private String compressPath;
    private boolean cropped;
    private FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public FromType getFromType() {
        return fromType;
    }
}
