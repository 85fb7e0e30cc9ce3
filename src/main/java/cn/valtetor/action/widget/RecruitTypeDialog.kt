/*
 * Shows a bottom-anchored, full-width list of schedule types from CommonList.sScheduleTypeList,
 * with a cancel button. The Builder carries the context and the item click listener. onCreate
 * wires that listener into the inner adapter, and tapping a row reports its position and then
 * closes the dialog.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import kotlinx.android.synthetic.main.dialog_recruit_type.*

class RecruitTypeDialog private constructor(val builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {

    private lateinit var mAdapter: ItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recruit_type)
        setCanceledOnTouchOutside(true)
        // Anchors the window to the bottom of the screen at full width, with the height fitting
        // the list.
        window!!.let {
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        dialog_recruit_cancel_tv.setOnClickListener { dismiss() }
        dialog_recruit_recycler_rv.apply {
            layoutManager = LinearLayoutManager(builder.context)
            setHasFixedSize(true)
            adapter = ItemAdapter()
        }
        // The cast reads back the adapter created just above, so the data and the listener go to
        // the same instance the list shows.
        mAdapter = dialog_recruit_recycler_rv.adapter as ItemAdapter
        mAdapter.addData(CommonList.sScheduleTypeList)

        // Throws if the Builder got no listener, so addItemSelectListener must be called before
        // the dialog is shown.
        mAdapter.addItemClickListener(builder.itemSelectListener!!)
    }

    inner class ItemAdapter : BaseAdapterWrapper<String>() {

        override fun getItemLayout(): Int {
            return R.layout.item_recruit_text
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val text = holder!!.itemView.findViewById<TextView>(R.id.item_dialog_recruit_text_tv)
            text.text = mDataList!![position]

            holder.itemView.apply {
                setOnClickListener {
                    // Reports the position bound for this row, then dismisses, so any choice
                    // closes the dialog.
                    itemListener?.itemClick(position)
                    dismiss()
                }
            }
        }
    }

    class Builder(val context: Context) {
        var itemSelectListener: BaseAdapterWrapper.OnItemClickListener? = null

        fun addItemSelectListener(listener: BaseAdapterWrapper.OnItemClickListener): Builder {
            this.itemSelectListener = listener
            return this
        }

        fun build(): RecruitTypeDialog {
            return RecruitTypeDialog(this)
        }
    }
}
