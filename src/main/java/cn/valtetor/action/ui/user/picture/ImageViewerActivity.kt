/*
 * Full-screen, swipeable viewer for image paths passed in the intent. initView builds one
 * ScaleImageView per path and loads each through GlideLoader. It then hands the views to
 * ImageViewerPagerAdapter and opens at the requested position.
 */
package cn.valtetor.action.ui.user.picture

import android.view.ViewGroup
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.ScaleImageView
import kotlinx.android.synthetic.main.activity_image_viewer.*

class ImageViewerActivity : BaseToolbarActivity() {
    private val mImageList = arrayListOf<String>()
    private val mViewList = arrayListOf<ImageView>()
    override fun getLayoutId(): Int {
        return R.layout.activity_image_viewer
    }

    override fun initView() {
        showToolbarBack()

        // Falls back to the first image when no position is passed.
        val currentPosition = intent.extras.getInt(IntentKey.IMAGE_POSITION, 0)

        mImageList.addAll(intent.extras.getStringArrayList(IntentKey.CREW_IMAGE))
        for (image in mImageList) {
            val imgView = ScaleImageView(this)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            imgView.layoutParams = lp
            // MATRIX draws the image through the view's matrix instead of fitting it to the
            // bounds.
            imgView.scaleType = ImageView.ScaleType.MATRIX

            GlideLoader.loadLocal(this, imgView, image)
            mViewList.add(imgView)
        }
        vpPager.adapter = ImageViewerPagerAdapter(mViewList)
        // Set after the adapter so the pager knows the page count.
        vpPager.currentItem = currentPosition
        // Keeps up to nine pages on each side attached, so with ten images every view stays alive.
        vpPager.offscreenPageLimit = 9
    }

    override fun bindView() {
    }
}
