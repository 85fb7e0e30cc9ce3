/*
 * Renders each Label as a toggleable text chip and keeps a shared list of the labels picked by
 * clicking. convert sets the text, selection and colour from isChecked. Its click listener flips
 * that state and updates colour, isSelected, item.isChecked and checkItems together. A cap limits
 * how many can be picked: three when isproactor is true, five otherwise. A pick past the cap shows
 * a toast and changes nothing.
 */
package cn.valtetor.action.ui.user.edit.personal

import android.os.Build
import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.bean.Label

import com.aliyun.vod.common.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LabelAndSpecialAdapter(layout: Int, data: ArrayList<Label>?, val isproactor: Boolean) :
    BaseQuickAdapter<Label, BaseViewHolder>(layout, data) {
    /**
     * Starts empty and is changed only by the click listener below, so the cap counts only labels
     * added here.
     */
    var checkItems = ArrayList<Label>()
    // whether the label items can be clicked
    var b = true;
    override fun convert(helper: BaseViewHolder?, item: Label?) {
        helper?.getView<TextView>(R.id.labelItemTv)?.run {
            // When b is false the disabled TextView does not fire its click listener, which
            // freezes every chip.
            isEnabled = b
            text = item!!.label_name
            // Elvis binds tighter than !=, so this reads (isChecked ?: -1) != 0: null gives -1 and
            // shows as checked, and only 0 shows as unchecked.
            isSelected = item!!.isChecked ?: -1 != 0
            setTextColor(
                ContextCompat.getColor(
                    mContext, if (item!!.isChecked ?: -1 != 0) {
                        R.color.base_color
                    } else {
                        R.color.color_bcbcbc
                    }
                )
            )

            setOnClickListener {
                // This refers to the same list object as checkItems, so the add and remove below
                // change checkItems itself.
                var curchangeList = checkItems

                if (item!!.isChecked ?: -1 != 0) {
                    // The getColor overload that takes a theme exists only from API 23, so older
                    // versions fall back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setTextColor(mContext.resources.getColor(R.color.color_bcbcbc, null))
                    } else {
                        setTextColor(mContext.resources.getColor(R.color.color_bcbcbc))
                    }
                    item.isChecked = 0
                    curchangeList.remove(item)
                    isSelected = false
                } else {
                    if (isproactor) {
                        // A size of 3 means three are already picked, so a fourth pick is rejected
                        // before any state changes.
                        if (curchangeList.size >= 3) {
                            ToastUtil.showToast(mContext, "只能选择三个特长")
                            return@setOnClickListener
                        }
                    } else {
                        if (curchangeList.size >= 5) {
                            ToastUtil.showToast(mContext, "只能选择五个标签")
                            return@setOnClickListener

                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setTextColor(mContext.resources.getColor(R.color.base_color, null))
                    } else {
                        setTextColor(mContext.resources.getColor(R.color.base_color))
                    }
                    item.isChecked = 1
                    curchangeList.add(item)
                    isSelected = true
                }
            }


        }
    }

}
