/*
 * Renders a view into a bitmap and writes it as a PNG under C.ROOT_PATH. On success the caller
 * gets the relative path; on failure the user sees a toast.
 */
package cn.valtetor.action.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.valtetor.action.constant.C

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 把控件画成图片保存到外部存储
 */
object ViewUtils {

    interface OnSaveListener {
        /**
         * path 为相对外部存储根目录（C.ROOT_PATH）的路径
         */
        fun saveSuccess(path: String)
    }

    /**
     * 把 view 当前的样子存为 PNG：C.ROOT_PATH + relDir + 时间戳.png（relDir 以 "/" 结尾），
     * 成功后以相对路径 relDir + 文件名 回调；在调用线程上完成
     */
    fun save2Local(activity: Activity, view: View, relDir: String, listener: OnSaveListener) {
        // A view that has not been laid out is measured with no size limit and laid out at its
        // natural size, so it can be drawn off screen.
        if (view.width <= 0 || view.height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // The 1 px floor keeps createBitmap from throwing when a view still measures zero.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A view without its own background would come out transparent; the page behind it is white.
        if (view.background == null) canvas.drawColor(Color.WHITE)
        view.draw(canvas)

        val relPath = relDir + System.currentTimeMillis() + ".png"
        val file = File(C.ROOT_PATH + relPath)
        try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            Log.e("ViewUtils", "save2Local: $file", e)
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show()
            return
        } finally {
            // The bitmap is recycled whether or not the write worked, so nothing may use it after
            // this point.
            bitmap.recycle()
        }
        // The listener runs only after the file has been written.
        listener.saveSuccess(relPath)
    }
}
