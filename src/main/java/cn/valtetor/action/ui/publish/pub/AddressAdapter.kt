/*
 * Binds each RecruitBean to a row whose views write back into that bean: the address through a
 * watcher made once per holder, the time through a picker. The holder's bean field tells the
 * watcher which bean the row currently edits, and binding clears it while setting text. The
 * summary of actor requirements is rebuilt on every bind, so callers must notify after changing a
 * bean's list. The three click callbacks report holder.adapterPosition, read at click time, so
 * they follow rows that moved after earlier rows were removed.
 */
package cn.valtetor.action.ui.publish.pub

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.utils.TimeSelectUtil

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener

import java.util.Calendar
import java.util.Date

/**
 * 发布招募的集合列表（PublishPlaybillActivity）：每行一个 RecruitBean，填集合时间（时间选择器）和集合地址，
 * "历史地址" 交给 OnViewClickListener，"演员要求" 交给 OnActorReqItemClick，"删除" 交给 OnItemDelListener。
 * data 就是调用方的列表，改动后调用方 notifyDataSetChanged()。
 */
class AddressAdapter(data: MutableList<RecruitBean>?, private val layoutRes: Int, private val context: Context) :
    RecyclerView.Adapter<AddressAdapter.Holder>() {

    /**
     * A null argument gives a new empty list. Otherwise this is the caller's own list, so the
     * caller's changes appear after a notify.
     */
    val data: MutableList<RecruitBean> = data ?: ArrayList()

    private var itemClick: OnActorReqItemClick? = null
    private var viewClickListener: OnViewClickListener? = null
    private var delListener: OnItemDelListener? = null

    interface OnActorReqItemClick {
        fun onClick(bean: RecruitBean, position: Int)
    }

    interface OnViewClickListener {
        fun onViewClick(position: Int, v: View)
    }

    interface OnItemDelListener {
        fun onItemDel(position: Int)
    }

    fun setOnItemClick(listener: OnActorReqItemClick) {
        itemClick = listener
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        viewClickListener = listener
    }

    fun setOnItemDelListener(listener: OnItemDelListener) {
        delListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSetTime: TextView = view.findViewById(R.id.tvSetTime)
        val etAddress: EditText = view.findViewById(R.id.etCollectiveAddress)
        val cvHistory: View = view.findViewById(R.id.cvHistory)
        val llActorReq: View = view.findViewById(R.id.llActorReq)
        val tvActorReq: TextView = view.findViewById(R.id.tvActorReq)
        val tvDelete: View = view.findViewById(R.id.tvDeleteAddress)
        /**
         * The bean this row edits. It is null while binding, so the watcher's write is skipped
         * then.
         */
        var bean: RecruitBean? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        // The address typed goes straight into the row's bean.
        holder.etAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                holder.bean?.collective_address = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        return holder
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        // Cleared first because setText below fires afterTextChanged. With the previous bean still
        // attached, that call would copy this bean's address into the other bean.
        holder.bean = null
        holder.tvSetTime.text = bean.set_time
        // Skipped when the text is equal, which leaves the cursor alone when a row is rebound
        // while being typed in. A null address compares as empty.
        if (holder.etAddress.text.toString() != (bean.collective_address ?: "")) {
            holder.etAddress.setText(bean.collective_address)
        }
        holder.bean = bean
        val list = bean.actorRequireList ?: ArrayList()
        // Example: a role "A" wanting 2 people plus one temporary woman aged 18-25 gives "A×2，临时演员
        // 女/18-25×1". An empty list gives empty text.
        holder.tvActorReq.text = list.joinToString("，") {
            val sex = if (it.sex == "0") "男" else "女"
            if (it.type == "2") "${it.role_name}×${it.people_num}" else "临时演员 $sex/${it.age}×${it.people_num}"
        }
        // Captures the bean rather than the position, so the chosen time lands on this row's bean.
        holder.tvSetTime.setOnClickListener { pickTime(holder, bean) }
        holder.cvHistory.setOnClickListener { viewClickListener?.onViewClick(holder.adapterPosition, it) }
        holder.llActorReq.setOnClickListener { itemClick?.onClick(bean, holder.adapterPosition) }
        holder.tvDelete.setOnClickListener { delListener?.onItemDel(holder.adapterPosition) }
    }

    /** 集合时间：从现在起一年内的日期和时分 */
    private fun pickTime(holder: Holder, bean: RecruitBean) {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 1)
        // Declared before build so the custom save button, wired inside the builder, can reach the
        // finished picker.
        var picker: TimePickerView? = null
        picker = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                bean.set_time = TimeSelectUtil.getTime(date)
                holder.tvSetTime.text = bean.set_time
            }
        })
            .setLayoutRes(R.layout.time_picker_dialog_layout, object : CustomListener {
                override fun customLayout(v: View?) {
                    v!!.findViewById<TextView>(R.id.optionSpickerTitle).text = "请选择集合时间"
                    v.findViewById<TextView>(R.id.optionSpickerSave).setOnClickListener {
                        // returnData hands the wheels' current value to onTimeSelect before the
                        // dialog closes.
                        picker!!.returnData()
                        picker!!.dismiss()
                    }
                }
            })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setDate(start)
            .setRangDate(start, end)
            .setDecorView(null)
            .build()
        picker.show()
    }
}
