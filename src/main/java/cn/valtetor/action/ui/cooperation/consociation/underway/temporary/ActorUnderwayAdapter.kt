/*
 * Shows one row per ActorListByStatus and keeps a second list, mTagList, that holds one selection
 * flag per row at the same index as mDataList. addDataAndTag replaces both lists together so they
 * stay the same length. setNegative and selectAll change the flags and redraw the list. The state
 * given to the constructor sets each row's status label, its colour, and whether the select icon
 * is shown.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.temporary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class ActorUnderwayAdapter(private val context: Context, private val state: Int) : BaseAdapterWrapper<ActorListByStatus>() {

    /**
     * Indexed by data index, not adapter position, so it must hold at least as many entries as
     * mDataList or bindBody throws IndexOutOfBoundsException.
     */
    var mTagList: MutableList<Boolean> = mutableListOf()

    override fun getItemLayout() = R.layout.item_actor_state

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders other than BodyHolder get nothing bound here.
        when (holder) {
            is BodyHolder -> bindBody(holder, position)
        }
    }

    override fun bindBody(holder: BodyHolder, position: Int) {
        val ivAvatar: ImageView = holder.itemView.findViewById(R.id.ivBaseAvatar)
        val ivSelect: ImageView = holder.itemView.findViewById(R.id.ivBaseSelect)
        val ivSex: ImageView = holder.itemView.findViewById(R.id.ivBaseSex)
        val tvNickname: TextView = holder.itemView.findViewById(R.id.tvBaseNickname)
        val tvLocation: TextView = holder.itemView.findViewById(R.id.tvBaseLocation)
        val tvAge: TextView = holder.itemView.findViewById(R.id.tvBaseAge)
        val tvSalary: TextView = holder.itemView.findViewById(R.id.tvStateSalary)
        val tvState: TextView = holder.itemView.findViewById(R.id.tvState)

        // Adapter positions include header rows, so with one header, position 1 maps to data index
        // 0.
        val currentPositon = position - headCount  //开始是0

        val data = mDataList[currentPositon] as ActorListByStatus

        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url.orEmpty())
        // Sex 0 shows the icon in its selected state.
        ivSex.isSelected = data.sex == 0
        tvNickname.text = data.nickname
        tvLocation.text = data.live_place
        tvAge.text = data.age.toString() + "岁"
        // Any state other than 1, 2 or 3 blanks the label and leaves whatever text colour the
        // recycled view last had.
        if(state == 1) {
            tvState.text = "待签到"
            tvState.setTextColor(ContextCompat.getColor(context, R.color.base_color))
        } else if(state == 2) {
            tvState.text = "拍摄中"
            tvState.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        } else if(state == 3) {
            tvState.text = "已收工"
            tvState.setTextColor(ContextCompat.getColor(context, R.color.color_bcbcbc))
        } else {
            tvState.text = ""
        }

        // State 1 hides the select icon, so rows in that state cannot be toggled by tap.
        ivSelect.visibility = when(state) {
            1 -> View.GONE
            else -> View.VISIBLE
        }

        ivSelect.isSelected = mTagList[currentPositon]
        tvSalary.text =  "¥ ${data.salary} / 工"

        addViewClick(currentPositon, ivAvatar)

        ivSelect.setOnClickListener {
            // The flag is toggled by data index, but the listener below gets the adapter position,
            // which still includes headers.
            mTagList[currentPositon] = !mTagList[currentPositon]
            notifyItemChanged(currentPositon)
            viewClickListener?.itemClick(position, ivSelect)
        }
    }

    /**
     * Every new row starts unselected, one false flag per item.
     */
    fun addDataAndTag(list: MutableList<ActorListByStatus>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTagList.clear()
        for (i in 0 until list.size) mTagList.add(false)
        notifyDataSetChanged()
    }

    /**
     * Each index is a data index and flips that row's flag, so passing the same index twice leaves
     * it unchanged.
     */
    fun setNegative(vararg positionArray: Int) {
        positionArray.forEach {
            mTagList[it] = !mTagList[it]
        }
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        // Sets every flag, whatever the row count.
        for (i in 0 until mTagList.size) mTagList[i] = isSelect
        notifyDataSetChanged()
    }
}
