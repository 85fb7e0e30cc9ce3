/*
 * Shows a list of ActorListByStatus rows in a RecyclerView where each row can be checked. A
 * parallel list of Boolean tags holds whether each row is checked. addDataAndTag replaces the rows
 * and resets the tags together, so tag i always belongs to data row i. Checking a single row or
 * calling selectAll writes those tags, and getSelectNum and getSelectItem read them back.
 * replaceSalary and replaceSalary2 change one row in place and then redraw the whole list.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class LeaderSubsidyTemporaryAdapter(
    private val context: Context,
    private val salary: Int
) :
    BaseAdapterWrapper<ActorListByStatus>() {
    override fun getItemLayout(): Int {
        return R.layout.item_subsidy_temporary
    }

    /**
     * Entry i is the checked state of mDataList[i]. It is keyed by data index, not adapter
     * position, and addDataAndTag rebuilds it alongside the data.
     */
    var mTagList: MutableList<Boolean> = mutableListOf()

    //全选
    fun selectAll(isSelect: Boolean) {
        // Only existing tags are overwritten, so on an empty list nothing changes apart from the
        // redraw.
        for (i in 0 until mTagList.size)
            mTagList[i] = isSelect
        notifyDataSetChanged()
    }

    fun addDataAndTag(list: MutableList<ActorListByStatus>) {
        mDataList.clear()
        mDataList.addAll(list)
        // Every new row starts unchecked: for example, 3 rows give [false, false, false].
        mTagList.clear()
        for (i in 0 until list.size) {
            mTagList.add(false)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        val tvNickname = itemView.findViewById<TextView>(R.id.tvBasicNickname)
        val tvLocation = itemView.findViewById<TextView>(R.id.tvBasicLocation)
        val ivSelect = itemView.findViewById<ImageView>(R.id.ivBaseSelect)
        val tvAge = itemView.findViewById<TextView>(R.id.tvBasicAge)
        val tvSubsidy = itemView.findViewById<TextView>(R.id.tvBasicSubsidy)
        val tvSalary = itemView.findViewById<TextView>(R.id.tvBasicSalary)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivBasicAvatar)
        val ivSex = itemView.findViewById<ImageView>(R.id.ivBasicSex)
        val ivExtra = itemView.findViewById<ImageView>(R.id.ivBasicExtraFlag)

        // The adapter position counts header rows, so subtracting headCount gives the data index;
        // with one header, position 3 maps to row 2.
        val curPos = position - headCount
        val data = mDataList[curPos] as ActorListByStatus

        tvNickname.text = data.nickname

        tvLocation.text = data.live_place

        tvSalary.text = "¥" + data.salary


        tvAge.text = data.age.toString() + "岁"

        //check
        ivSelect.visibility = View.VISIBLE

        // The checked state is drawn from the tag rather than from the view, so a recycled view
        // shows the right state for its new row.
        ivSelect.isSelected = mTagList[curPos]

        //check
        ivSelect.setOnClickListener {
            // The tag is toggled by data index, but notifyItemChanged and the listener get the
            // adapter position, which includes the header offset.
            mTagList[curPos] = !mTagList[curPos]
            notifyItemChanged(position)
            viewClickListener?.itemClick(position, ivSelect)
        }

        // sex
        ivSex.isSelected = data.sex == 0
        // avatar
        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        // state
        ivExtra.visibility = if (data.salary == salary) View.INVISIBLE else View.VISIBLE

        addViewClick(position, ivAvatar)

        // The row click listener also receives the adapter position, not the data index.
        itemView.setOnClickListener {
            itemListener?.itemClick(position)
        }

        // A zero subsidy shows the prompt text instead of an amount; a subsidy of 50 shows "( ¥
        // 50)".
        if (data.mSubsidy != 0) {
            tvSubsidy.text = "( ¥ ${data.mSubsidy})"
        } else {
            tvSubsidy.text = "添加补助"
        }

    }

    /**
     * Returns the data indices of checked rows in ascending order; for example, tags [true, false,
     * true] give [0, 2].
     */
    fun getSelectNum(): MutableList<Int> {
        val list = mutableListOf<Int>()
        for (i in 0 until mTagList.size) {
            if (mTagList[i]) {
                list.add(i)
            }
        }
        return list
    }

    /**
     * Here position is a data index, used on mDataList directly with no header offset. The value
     * is stored in salary, which also decides whether the extra flag is shown when it is compared
     * with the constructor's salary.
     */
    fun replaceSalary(position: Int, subsidy: Int) {
        val data = mDataList[position] as ActorListByStatus
        data.salary = subsidy
        notifyDataSetChanged()
    }

    /**
     * Keeps the ascending index order of getSelectNum, so the rows come back in list order.
     */
    fun getSelectItem(): MutableList<ActorListByStatus> {
        val selectNum = getSelectNum()
        val list = mutableListOf<ActorListByStatus>()
        for (i in selectNum)
            list.add(mDataList[i] as ActorListByStatus)
        return list
    }

    /**
     * Same indexing as replaceSalary, but this one writes mSubsidy, which drives the subsidy label
     * text.
     */
    fun replaceSalary2(position: Int, subsidy: Int) {
        val data = mDataList[position] as ActorListByStatus
        data.mSubsidy = subsidy
        notifyDataSetChanged()
    }

}
