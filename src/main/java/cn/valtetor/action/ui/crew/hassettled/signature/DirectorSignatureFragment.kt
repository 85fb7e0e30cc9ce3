/*
 * Shows signature images as a vertical list with a text heading on top, built from a
 * comma-separated SIGNATURE_URL argument. initView sets the list, its DirectorSignAdapter, the
 * data and the heading. Nothing is set up when the argument is empty or missing.
 */
package cn.valtetor.action.ui.crew.hassettled.signature

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.DpUtils

import com.orhanobut.logger.Logger

class DirectorSignatureFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // arguments must be present before initView runs.
        val sign = arguments!!.getString(IntentKey.SIGNATURE_URL, "")
        if (!TextUtils.isEmpty(sign)) {
            view!!.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.rvList).adapter = DirectorSignAdapter(activity!!)
            val imgList = sign.split(",")
            imgList.forEach {
                Logger.i(it)
            }
            (view!!.findViewById<RecyclerView>(R.id.rvList).adapter as DirectorSignAdapter).addData(imgList)
            // The heading is built in code rather than inflated, with fixed text, a 15sp size and
            // the text_primary colour.
            val headView = TextView(activity)
            headView.text = "\u8d1f\u8d23\u4eba\u7b7e\u5b57"
            headView.setTextColor(ContextCompat.getColor(activity!!, R.color.text_primary))
            headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 15dp converted to pixels for the current density and used as the margin on all four
            // sides of the heading.
            val padding = DpUtils.dip2px(activity, 15f)
            lp.setMargins(padding, padding, padding, padding)
            headView.layoutParams = lp
            (view!!.findViewById<RecyclerView>(R.id.rvList).adapter as DirectorSignAdapter).addHead(headView)
        }
    }
}
