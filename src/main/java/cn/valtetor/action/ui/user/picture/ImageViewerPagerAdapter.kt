package cn.valtetor.action.ui.user.picture

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Each page's key object is the ImageView itself: instantiateItem attaches and returns
 * imgList[position], and isViewFromObject compares the view with that key.
 */
class ImageViewerPagerAdapter(private val imgList: ArrayList<ImageView>) : PagerAdapter() {


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return imgList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The view is only detached; it stays in imgList and is added again when the page returns.
        container?.removeView(imgList[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container?.addView(imgList[position])
        return imgList[position]
    }


}
