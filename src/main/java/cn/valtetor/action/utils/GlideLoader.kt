/*
 * Wraps Glide requests. Each public method builds RequestOptions for one look (plain, circle,
 * rounded corners, fixed square, no cache) and passes them with the source to request. request
 * chooses the context, skips finished activities and turns an empty string into a null model.
 * sized converts a dp size to pixels and sets the shared placeholder and error images.
 */
package cn.valtetor.action.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import cn.valtetor.action.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 图片加载。size、radius 以 dp 计：图片按 size 见方压缩后显示；src 可为网址、本地路径或图片资源 id。
 * 空地址显示占位图
 */
object GlideLoader {

    /**
     * loadCompress and loadLocal without a size: about a screen's width.
     */
    private const val DEFAULT_SIZE = 360

    /**
     * 原样加载
     */
    fun load(context: Context?, iv: ImageView, src: Any?) {
        request(context, iv, src, RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_error))
    }

    /**
     * 头像：圆形，没有时显示默认头像
     */
    fun loadAvatar(context: Context?, iv: ImageView, url: String?) {
        request(context, iv, url, RequestOptions.circleCropTransform()
            .placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
    }

    /**
     * 网络图片压缩到 size 见方
     */
    fun loadCompress(context: Context?, iv: ImageView, url: String?, size: Int = DEFAULT_SIZE) {
        // With the default 360 at density 3.0, the image is requested at 1080 by 1080 px.
        request(context, iv, url, sized(iv, size))
    }

    /**
     * 本地图片（路径，也接受网址）压缩到 size 见方
     */
    fun loadLocal(context: Context?, iv: ImageView, path: String?, size: Int = DEFAULT_SIZE) {
        request(context, iv, path, sized(iv, size))
    }

    /**
     * 网络图片压缩后裁成圆形
     */
    fun loadRoundCompress(context: Context?, iv: ImageView, url: String?, size: Int) {
        // circleCrop comes after override, so the image is sized to the square first and then cut
        // to a circle; the later placeholder and error calls replace the generic ones from sized.
        request(context, iv, url, sized(iv, size).circleCrop()
            .placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
    }

    /**
     * 裁成圆形（网址或图片资源 id）
     */
    fun loadCropRound(context: Context?, iv: ImageView, src: Any?) {
        request(context, iv, src, RequestOptions.circleCropTransform()
            .placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
    }

    /**
     * 本地图片压缩后裁成圆形
     */
    fun loadRoundLocal(context: Context?, iv: ImageView, path: String?, size: Int) {
        request(context, iv, path, sized(iv, size).circleCrop()
            .placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
    }

    /**
     * 二维码：每次都向服务器取，不用缓存
     */
    fun loadQc(context: Context?, iv: ImageView, url: String?) {
        // Skipping both caches means a changed image at the same URL is fetched again on every
        // call.
        request(context, iv, url, RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.image_placeholder).error(R.drawable.image_error))
    }

    /**
     * 圈子背景：内置背景（BackgroundHelp）用打包的图片，其余按 size 压缩后铺满
     */
    fun loadGroupImage(context: Context?, iv: ImageView, url: String?, size: Int) {
        // A URL found in sPathList is swapped for its packaged drawable id, so built-in
        // backgrounds load without the network; through replaceRes, the index 0 address maps to
        // circle_bg_1.
        val src: Any? = if (url != null && BackgroundHelp.sPathList().contains(url)) BackgroundHelp.replaceRes(url) else url
        request(context, iv, src, sized(iv, size).centerCrop())
    }

    /**
     * 网络图片压缩后切圆角
     */
    fun loadRoundedCornerCompress(context: Context?, iv: ImageView, url: String?, size: Int, radius: Int) {
        // The radius is converted with dip2px and kept at least 1 px, because RoundedCorners needs
        // a positive radius; 8 dp at density 2.0 gives 16 px.
        request(context, iv, url, sized(iv, size).transform(RoundedCorners(
            Math.max(1, DpUtils.dip2px(iv.context, radius.toFloat())))))
    }

    /**
     * 本地图片切圆角
     */
    fun loadLocalRoundCorner(context: Context?, iv: ImageView, path: String?, radius: Int) {
        request(context, iv, path, RequestOptions().transform(RoundedCorners(
            Math.max(1, DpUtils.dip2px(iv.context, radius.toFloat()))))
            .placeholder(R.drawable.image_placeholder).error(R.drawable.image_error))
    }

    private fun sized(iv: ImageView, size: Int): RequestOptions {
        // The same 1 px floor keeps override positive when size is 0.
        val px = Math.max(1, DpUtils.dip2px(iv.context, size.toFloat()))
        return RequestOptions().override(px, px)
            .placeholder(R.drawable.image_placeholder).error(R.drawable.image_error)
    }

    private fun request(context: Context?, iv: ImageView, src: Any?, options: RequestOptions) {
        val ctx = context ?: iv.context
        // Glide refuses a finished screen; a late answer for it has nowhere to show.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return
        // Only the empty string becomes null, which Glide treats as a failed load without fetching
        // anything; paths, URLs and resource ids pass through unchanged.
        val model: Any? = if (src is String && src.isEmpty()) null else src
        // into binds the request to the view, so a newer call on the same ImageView replaces an
        // earlier one still loading.
        Glide.with(ctx).load(model).apply(options).into(iv)
    }
}
