/*
 * Hands the activity's create, save-state and result callbacks to one TakePhoto instance, which
 * answers through the three listener methods below.
 */
package cn.valtetor.action.base

import android.content.Intent
import android.os.Bundle

import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.TResult

/**
 * Toolbar screen that picks (and crops) pictures with TakePhoto: subclasses call
 * takePhoto.onPickFromGalleryWithCrop(...) and get the picture in takeSuccess.
 */
abstract class BaseCutActivity : BaseToolbarActivity(), TakePhoto.TakeResultListener {

    /**
     * Built on first use, which is the onCreate call; the screen serves as both host and result
     * listener.
     */
    val takePhoto: TakePhoto by lazy { TakePhotoImpl(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so TakePhoto gets the saved state before getIntentData, the
        // layout and initView run.
        takePhoto.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        takePhoto.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        takePhoto.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun takeSuccess(result: TResult?) {}

    /**
     * A failure without a message shows nothing.
     */
    override fun takeFail(result: TResult?, msg: String?) {
        if (msg != null) showToast(msg)
    }

    override fun takeCancel() {}
}
