/*
 * Fills up to three fixed image slots (left, middle, right) from a comma-separated signature
 * argument, loading each piece with GlideLoader in order.
 */
package cn.valtetor.action.ui.crew.hassettled.signature

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.SquareView

import java.util.ArrayList

class DirectorSignFragment : BaseFragment() {
    /**
     * Holds the slots in left, middle, right order, so the nth piece of the split string goes to
     * the nth slot.
     */
    private val mImageList = ArrayList<SquareView>()


    override fun getLayout(): Int {
        return R.layout.fragment_sign
    }

    override fun initView() {
        // arguments must be set before the view is created; a missing key falls back to an empty
        // string.
        val sign = arguments!!.getString(IntentKey.SIGNATURE_URL, "")
        mImageList.add(view!!.findViewById(R.id.ivSignLeft))
        mImageList.add(view!!.findViewById(R.id.ivSignMid))
        mImageList.add(view!!.findViewById(R.id.ivSignRight))
        val imgList = sign.split(",")
        // At most three signature slots are available
        var size = if (imgList.size >= 3) 3 else imgList.size
        (0 until size).forEach {
            GlideLoader.loadCompress(activity, mImageList[it], imgList[it])
        }
    }


}
