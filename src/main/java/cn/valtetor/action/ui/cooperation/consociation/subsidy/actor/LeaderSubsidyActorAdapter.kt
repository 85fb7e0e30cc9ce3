/*
 * Shows actor orders in a RecyclerView list with a tap-to-toggle selection mark on each row.
 * mTagList holds one Boolean per entry of mDataList at the same index, and only addDataAndTag
 * keeps the two lists the same size. Adapter positions include headCount, while mTagList,
 * getSelectNum, replaceSalary and replaceSalary2 use data indices.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.actor

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.ActorOrder
import cn.valtetor.action.utils.GlideLoader

/**
 * 导演补助-包含选择器的演员列表条
 */

class LeaderSubsidyActorAdapter(private val context: Context, private val salary: Float): BaseAdapterWrapper<ActorOrder>(){

    /**
     * Filling data any other way than addDataAndTag can leave this shorter than mDataList, and
     * then binding throws.
     */
    var mTagList = mutableListOf<Boolean>()//存放选择状态标记 true-选中

    override fun getItemLayout(): Int {
        return R.layout.item_subsidy_actor
    }

    /**
     * 替换薪酬
     */
    fun replaceSalary(position: Int, subsidy: Float) {
        // Changes the salary that row shows and the extra flag, which compares this salary with
        // the constructor salary.
        mDataList[position].salary=subsidy
        notifyDataSetChanged()
    }

    fun replaceSalary2(position: Int, subsidy: Float) {
        // The subsidy is truncated: 12.9 becomes 12.
        mDataList[position].mSubsidy=subsidy.toInt()
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        for (i in 0 until mTagList.size) {
            mTagList[i]=isSelect
        }
        notifyDataSetChanged()
    }

    fun addDataAndTag(list:List<ActorOrder>){
        mDataList.clear()
        mDataList.addAll(list)
        mTagList.clear()
        repeat(list.size){
            mTagList.add(false)
        }
        notifyDataSetChanged()
    }

    fun getSelectItem(): List<ActorOrder> {
        // Selected items come back in list order: flags [false, true, true] give items 1 and 2.
        return mTagList.indices.filter { mTagList[it] }.map{mDataList[it]}
    }
    fun getSelectNum(): List<Int>{
        return mTagList.indices.filter { mTagList[it] }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        val nickname=itemView.findViewById<TextView>(R.id.tvNickName)
        val location=itemView.findViewById<TextView>(R.id.tvLocation)
        val select=itemView.findViewById<ImageView>(R.id.ivBaseSelect)
        val age=itemView.findViewById<TextView>(R.id.tvAge)
        val salaryTv=itemView.findViewById<TextView>(R.id.tvSalary)
        val subsidyTV=itemView.findViewById<TextView>(R.id.tvSubsidy)
        val avatar=itemView.findViewById<ImageView>(R.id.ivAvatar)
        val sex=itemView.findViewById<ImageView>(R.id.ivSex)
        val ivExtra=itemView.findViewById<ImageView>(R.id.ivBasicExtraFlag)

        // Converts an adapter position to a data index: with headCount 1, position 3 reads item 2.
        val currentPositon=position-headCount
        val data=mDataList[currentPositon]

        nickname.text=data.nickname
        age.text= "${data.age}岁"
        location.text=data.live_place
        salaryTv.text="¥"+data.salary.toInt()
        // sex 0 is drawn as the selected state of the icon.
        sex.isSelected= data.sex == 0
        GlideLoader.loadAvatar(context,avatar,data.photo_url?:"")

        // This is an exact Float comparison, so the flag is hidden only when the row's salary
        // equals the constructor salary.
        ivExtra.visibility=if (salary==data.salary) View.INVISIBLE else View.VISIBLE

        select.visibility=View.VISIBLE
        select.isSelected=mTagList[currentPositon]
        select.setOnClickListener {
            // The flag is indexed by data index, while the refresh and the listener get the
            // adapter position, which includes headCount.
            mTagList[currentPositon]= !mTagList[currentPositon]
            notifyItemChanged(position)
            viewClickListener?.itemClick(position,select)
        }

        addViewClick(position,avatar)
        itemView.setOnClickListener {itemListener?.itemClick(position) }

        // A subsidy of 0 shows the "添加补助" prompt instead of an amount.
        if(data.mSubsidy!=0) subsidyTV.text="( ¥ ${data.mSubsidy})" else subsidyTV.text="添加补助"
    }


}
