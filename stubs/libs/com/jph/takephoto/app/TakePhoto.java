/*
 * Stand-in for TakePhoto's TakePhoto (com.jph.takephoto.app), which no package registry serves: picks
 * a picture from the gallery, optionally cropped, and reports it to its TakeResultListener. The host
 * activity hands it onCreate/onSaveInstanceState/onActivityResult.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

public interface TakePhoto {
    void onPickFromGallery();

    /** Picks a picture from the gallery, crops it as the options say and saves it at outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
