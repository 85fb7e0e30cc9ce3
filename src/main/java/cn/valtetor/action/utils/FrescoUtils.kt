/*
 * Points a Fresco view at a URL string.
 */
package cn.valtetor.action.utils

import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Fresco 加载网络图片
 */
object FrescoUtils {

    /**
     * url 为空时清空图片
     */
    fun load(view: SimpleDraweeView, url: String) {
        if (url.isEmpty()) {
            // The cast picks the Uri overload, because a bare null would match more than one
            // setImageURI.
            view.setImageURI(null as Uri?)
        } else {
            view.setImageURI(Uri.parse(url))
        }
    }
}
