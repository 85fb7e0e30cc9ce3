/*
 * A RecyclerView adapter that shows one row per actor, with a parallel list of selection flags
 * kept at the same indexes as the data. The constructor's state decides for every row which
 * controls appear: a sign-in label, the action bar, a finished label or the agree button. bindBody
 * reads both the data item and its flag by the same index, so addDataAndTag must fill the two
 * lists together before rows are bound. setNegative and selectAll change only the flags and then
 * redraw the whole list.
 */
package cn.valtetor.action.ui.tools.coop

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

/**
 * state picks the row layout for all rows. type is consulted only when state is not 1, 2 or 3, and
 * it defaults to 4.
 */
class LeaderToolsAdapter(private val context: Context, private val state: Int, private val type: Int? = 4) : BaseAdapterWrapper<ActorListByStatus>() {

    /**
     * Holds one flag per item in mDataList, at the same index. bindBody reads it, so a shorter
     * list throws when a row is bound.
     */
    var mTagList: MutableList<Boolean> = mutableListOf()

    override fun getItemLayout() = R.layout.item_tools_state
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is BodyHolder -> bindBody(holder, position)
            else -> {
            }
        }
    }

    override fun bindBody(holder: BodyHolder, position: Int) {
        val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
        val ivSelect = holder.itemView.findViewById<ImageView>(R.id.ivBaseSelect)
        val ivSex = holder.itemView.findViewById<ImageView>(R.id.ivSex)

        val tvNickname = holder.itemView.findViewById<TextView>(R.id.tvNickname)
        val tvAgree = holder.itemView.findViewById<TextView>(R.id.tvAgree)
        val tvRefuse = holder.itemView.findViewById<TextView>(R.id.tvRefuse)
        val tvStop = holder.itemView.findViewById<TextView>(R.id.tvStop)

        val tvLocation = holder.itemView.findViewById<TextView>(R.id.tvLocation)
        val tvAge = holder.itemView.findViewById<TextView>(R.id.tvAge)
        val tvSalary = holder.itemView.findViewById<TextView>(R.id.tvStateSalary)
        val tvState = holder.itemView.findViewById<TextView>(R.id.tvState)

        val llAction = holder.itemView.findViewById<LinearLayout>(R.id.ll_action)

        // Body rows follow any header rows. For example, with headCount 1, adapter position 3 maps
        // to data index 2.
        val currentPositon = position - headCount

        val data: ActorListByStatus = mDataList[currentPositon]

        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        // A sex value of 0 puts the icon in its selected state.
        ivSex.isSelected = data.sex == 0
        tvNickname.text = data.nickname

        tvLocation.text = data.live_place
        tvAge.text = "${data.age}岁"

        //1 待签到, 2 显示操作栏, 3 已收工, 其他显示同意按钮(type为2时除外)

        if (state == 1) {
            tvAgree.visibility = View.GONE
            llAction.visibility = View.GONE
            tvSalary.visibility = View.VISIBLE
            tvState.text = "待签到"
            tvState.setTextColor(ContextCompat.getColor(context, R.color.base_color))
        }else if (state == 2) {
            tvAgree.visibility = View.GONE
            llAction.visibility = View.VISIBLE
            tvSalary.visibility = View.GONE
        } else if (state == 3) {
            tvAgree.visibility = View.GONE
            llAction.visibility = View.GONE
            tvSalary.visibility = View.VISIBLE
            tvState.text = "已收工"
            tvState.setTextColor(ContextCompat.getColor(context, R.color.color_bcbcbc))
        } else {
            // In the fallback state, type 2 also hides the agree button, so the row shows no
            // action at all.
            if (type != 2){
                tvAgree.visibility = View.VISIBLE
            }else{
                tvAgree.visibility = View.GONE
            }
            llAction.visibility = View.GONE
            tvSalary.visibility = View.GONE
        }


        // The selection toggle is hidden only in states 1 and 3, the two states that show a fixed
        // label.
        ivSelect.visibility = when (state) {
            1, 3 -> View.GONE
            else -> View.VISIBLE
        }
        ivSelect.isSelected = mTagList[currentPositon]

        tvSalary.text = "¥ ${data.salary} / 工"


        // These clicks are reported with the data index, not the adapter position.
        addViewClick(currentPositon, ivAvatar)
        addViewClick(currentPositon, tvAgree)
        addViewClick(currentPositon, tvStop)
        addViewClick(currentPositon, tvRefuse)

        // The toggle flips the stored flag and redraws the row. The listener then receives the
        // adapter position, which includes the header rows.
        ivSelect.setOnClickListener {
            mTagList[currentPositon] = !mTagList[currentPositon]
            notifyItemChanged(currentPositon)
            viewClickListener?.itemClick(position, ivSelect)

        }


    }

    fun addDataAndTag(list: List<ActorListByStatus>) {
        mDataList.clear()
        mDataList.addAll(list)
        // One unselected flag per item, in place of the flags of the rows shown before.
        mTagList.clear()
        list.forEach { _ -> mTagList.add(false) }
        notifyDataSetChanged()
    }

    /**
     * Each argument is a data index into mTagList. An index given twice is flipped twice and ends
     * where it started, and an index outside the list throws.
     */
    fun setNegative(vararg positionArray: Int) {
        positionArray.forEach {
            mTagList[it] = !mTagList[it]
        }
        notifyDataSetChanged()
    }

    /**
     * Sets every existing flag to the same value without changing how many flags there are.
     */
    fun selectAll(isSelect: Boolean) {
        mTagList.forEachIndexed { index, _ ->
            mTagList[index] = isSelect
        }
        notifyDataSetChanged()
    }
}
