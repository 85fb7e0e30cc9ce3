/*
 * Shows leaders in item_leader_cooperation together with their signed and total counts. Each row
 * carries a selection flag in mTags that sets the status icon's selected state. addDataTag loads
 * rows and resets every flag to false. selectAll and selectItem edit the flags and then rebind the
 * whole list. A tap on a row goes to itemListener, while the status and avatar views report
 * through addViewClick.
 */
package cn.valtetor.action.ui.crew.recruit.pro

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.GlideLoader

import com.orhanobut.logger.Logger

/**
 * 领队适配器
 */
class LeaderCooperationAdapter(val context: Context) : BaseAdapterWrapper<CooperationLeader>() {
    /**
     * One flag per data row, indexed like mDataList without headers. addDataTag creates all the
     * flags as false.
     */
    private val mTags: java.util.ArrayList<Boolean> = arrayListOf()
    override fun getItemLayout(): Int = R.layout.item_leader_cooperation

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            val data = mDataList[position - headCount]
            // The flag uses the same headCount offset as the data, so both lists line up at the
            // data index.
            val tag = mTags[position - headCount]
            val name = holder.itemView.findViewById<TextView>(R.id.name)
            val age = holder.itemView.findViewById<TextView>(R.id.age)
            val location = holder.itemView.findViewById<TextView>(R.id.location)
            val header = holder.itemView.findViewById<ImageView>(R.id.header)
            val status = holder.itemView.findViewById<ImageView>(R.id.status)
            val signNum = holder.itemView.findViewById<TextView>(R.id.has_sign_num)
            val allNum = holder.itemView.findViewById<TextView>(R.id.has_all_num)
            val sex = holder.itemView.findViewById<ImageView>(R.id.sex)

            Logger.i("all num: ${data.all_num} \nsign num: ${data.sign_num}")
            name.text = data.nickname
            age.text = "${data.age}岁"
            location.text = data.live_place
            // Both counts are converted with toString. For example, sign_num 3 and people_num 10
            // show as "3" and "10".
            signNum.text = data.sign_num.toString()
            allNum.text = data.people_num.toString()
            sex.isSelected = data.sex == 0
            // Selected when this row's flag is true, so selectAll(true) marks every icon.
            status.isSelected = tag

            GlideLoader.loadRoundCompress(context, header, data.photo_url ?: "", 60)
            addViewClick(position - headCount, status!!)

            holder.itemView.setOnClickListener {
                // The whole-row tap reports the adapter position, which still includes header
                // rows.
                itemListener?.itemClick(position)
            }
            addViewClick(position, status)
            addViewClick(position, header!!)
        }
    }

    /**
     * Replaces the rows and builds a matching flag list. For example, three leaders give [false,
     * false, false], so nothing starts selected.
     */
    fun addDataTag(list: MutableList<CooperationLeader>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTags.clear()
        for (i in 0 until list.size) {
            mTags.add(false)
        }
        notifyDataSetChanged()
    }

    /**
     * Sets every flag to the same value and then rebinds once.
     */
    fun selectAll(isSelect: Boolean) {
        for (i in 0 until mTags.size) {
            mTags[i] = isSelect
        }
        notifyDataSetChanged()
    }

    /**
     * Takes a data index into mTags, without the header offset. Toggling twice restores the
     * original state.
     */
    fun selectItem(position: Int) {
        mTags[position] = !mTags[position]
        notifyDataSetChanged()
    }

}
