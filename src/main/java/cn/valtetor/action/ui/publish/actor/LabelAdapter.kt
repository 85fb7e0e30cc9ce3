/*
 * Shows label chips whose selected state and text color follow each LabelSection's isChecked flag,
 * and a tap toggles that flag. Items checked by tapping are gathered in checkItems. The cap is
 * three items when isproactor is true and four otherwise. At the cap, a further tap only shows a
 * toast and leaves the item unchanged. checkItems starts empty, so items already checked in the
 * data count toward the cap only if the caller adds them.
 */
package cn.valtetor.action.ui.publish.actor

import android.os.Build
import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.bean.LabelSection

import com.aliyun.vod.common.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LabelAdapter(layoutId: Int, data: ArrayList<LabelSection>?, val isproactor: Boolean) : BaseQuickAdapter<LabelSection, BaseViewHolder>(layoutId, data) {
    /**
     * Holds the current selection, and its size is what the caps are checked against.
     */
    var checkItems: ArrayList<LabelSection> = ArrayList()
    override fun convert(helper: BaseViewHolder?, item: LabelSection?) {
        helper?.apply {
            val tv = this.getView<TextView>(R.id.labelItemTv)
            tv.text = item!!.labelInfo!!.labelName
            tv.isSelected = item.isChecked!!
            tv.setTextColor(ContextCompat.getColor(mContext, if (item.isChecked!!) R.color.base_color else R.color.color_bcbcbc))
            tv.setOnClickListener {
                if (item.isChecked!!) {
                    // The getColor overload that takes a theme needs API 23 (M), so older versions
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv.setTextColor(mContext.resources.getColor(R.color.color_bcbcbc, null))
                    } else {
                        tv.setTextColor(mContext.resources.getColor(R.color.color_bcbcbc))
                    }
                    item.isChecked = false
                    // Removal matches by equals, so the same LabelSection object must still be in
                    // the list.
                    checkItems.remove(item)
                    tv.isSelected = false
                } else {
                        if (isproactor) {
                            // Example: with isproactor true and three items checked, a fourth tap
                            // shows the toast and returns before any state or color changes.
                            if (checkItems.size >= 3){
                                ToastUtil.showToast(mContext,"只能选择三个特征")
                                return@setOnClickListener
                            }
                        } else {
                            if (checkItems.size >= 4){
                                ToastUtil.showToast(mContext,"只能选择四个特征")
                                return@setOnClickListener
                            }
                        }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv.setTextColor(mContext.resources.getColor(R.color.base_color, null))
                    } else {
                        tv.setTextColor(mContext.resources.getColor(R.color.base_color))
                    }
                    item.isChecked = true
                    checkItems.add(item)
                    tv.isSelected = true
                }
            }
        }
    }
}
