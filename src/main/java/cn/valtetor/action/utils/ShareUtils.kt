/*
 * Builds a Umeng web-link share and tells the user the outcome.
 */
package cn.valtetor.action.utils

import android.app.Activity
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.widget.Toast

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 友盟分享
 */
object ShareUtils {

    /**
     * 把链接 url 分享到 platform：标题 title、描述 text，缩略图取 imageUrl，为空时取 thumbRes；
     * 结果以 Toast 告知
     */
    fun shareWeb(activity: Activity, url: String, title: String, text: String, imageUrl: String?,
                 @DrawableRes thumbRes: Int, platform: SHARE_MEDIA) {
        val web = UMWeb(url)
        web.title = title
        web.description = text
        // TextUtils.isEmpty covers both null and empty, so a blank imageUrl falls back to the
        // packaged thumbnail drawable.
        web.setThumb(if (TextUtils.isEmpty(imageUrl)) UMImage(activity, thumbRes) else UMImage(activity, imageUrl))
        // The share runs asynchronously: the method returns at once, and the callback shows a
        // toast later on the captured activity.
        ShareAction(activity)
            .setPlatform(platform)
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(media: SHARE_MEDIA?) {
                }

                override fun onResult(media: SHARE_MEDIA?) {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show()
                }

                override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                    // The error toast adds the throwable's message after a colon only when there
                    // is one.
                    Toast.makeText(activity, "分享失败" + (t?.message?.let { "：$it" } ?: ""), Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(media: SHARE_MEDIA?) {
                    // Cancelling has its own toast, separate from failure.
                    Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show()
                }
            })
            .share()
    }
}
