/*
 * Binds each actor requirement to a row that shows sex and age plus a head count, with minus and
 * plus buttons that change the item's people_num string in place. Minus lowers the count but never
 * below 1. Pressing minus at 1 instead passes the row's layout position to the listener set by
 * setOnDelClick. After either button, the listener set by setChangeNum, if one is set, receives
 * the new count. setOnDelClick must be called before minus can be pressed at a count of 1.
 */
package cn.valtetor.action.ui.publish.actor

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.ui.publish.PubActorReqBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ActorReqAdapter(layoutId: Int, data: ArrayList<PubActorReqBean>?) : BaseQuickAdapter<PubActorReqBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: PubActorReqBean?) {
        helper?.apply {
            val agetv = this.getView<TextView>(R.id.actorReqItemSexAgeTv)
            val numtv = this.getView<TextView>(R.id.actorReqItemNumTv)
            val delimg = this.getView<ImageView>(R.id.actorReqItemDelImg)
            val addimg = this.getView<ImageView>(R.id.actorReqItemAddImg)

            // Only a sex of "0" gets the 男 prefix, and every other value falls through to 女.
            if (item?.sex == "0") {
                agetv.text = "男/" + item.age.toString().trim()
            } else {
                agetv.text = "女/" + item!!.age.toString().trim()
            }
            numtv.text = item.people_num.toString()

            delimg.setOnClickListener {
                // A count of "3" becomes "2" and is shown. A count of "1" is left as is, and the
                // delete listener gets the position.
                if (item.people_num!!.toInt() > 1) {
                    item.people_num = (item.people_num!!.toInt() - 1).toString()
                    numtv.text = item.people_num.toString()
                } else {
                    click!!.click(layoutPosition)
                }
                // This also runs after the delete branch, so the listener then gets 1, the
                // unchanged count.
                if (changeNum != null) {
                    changeNum?.click(item.people_num!!.toInt())
                }

            }

            addimg.setOnClickListener {
                // There is no upper limit, so each press adds one to the parsed count.
                item.people_num = (item.people_num!!.toInt() + 1).toString()
                numtv.text = item.people_num.toString()
                if (changeNum != null) {
                    changeNum?.click(item.people_num!!.toInt())
                }
            }
        }
    }

    private var click: OnDelClickInOne? = null
    fun setOnDelClick(click: OnDelClickInOne) {
        this.click = click
    }

    interface OnDelClickInOne {
        fun click(position: Int)
    }


    private var changeNum: OnchangeNum? = null
    fun setChangeNum(changeNum: OnchangeNum) {
        this.changeNum = changeNum
    }

    interface OnchangeNum {
        fun click(num: Int)
    }
}
