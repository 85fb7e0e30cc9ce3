/*
 * Binds each level row of a list. It shows the level name and fills a nested vertical member list
 * with the entries from the constructor's member list whose agent_level_id matches that level's
 * agentLevelId. Each bind builds a new CircleMemberAdapter for the nested list and attaches a
 * click listener to it. When isOwner is true, clicking a member opens a CircleMemberDialog, and
 * any action in the dialog dismisses it. The signal action first starts CircleSignalActivity for
 * that member's user_no.
 */
package cn.valtetor.action.ui.circle.member

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.more.AgentLevel
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import cn.valtetor.action.widget.CircleMemberDialog

/**
 * Every bind reads the member list passed to the constructor, and nothing here modifies that list.
 */
class CircleLevelAdapter(private val context: Context, private val isOwner: Boolean, private val member: ArrayList<UserList>) : BaseAdapterWrapper<AgentLevel>() {
    /**
     * Holds only the adapter made by the latest bind, because each bind replaces it.
     */
    private var mAdapter: CircleMemberAdapter? = null
    /**
     * All rows share this one list, and each bind clears it first, so it holds only the members of
     * the most recently bound level.
     */
    var mList: ArrayList<UserList> = arrayListOf()
    /**
     * Holds the dialog built most recently, and every dismiss call in the listeners acts on
     * whatever this field holds at click time.
     */
    private var mCircleDialog: CircleMemberDialog? = null

    public override fun getItemLayout() = R.layout.item_circle_level

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val view = holder!!.itemView
        val tvLevelName: TextView = view.findViewById(R.id.tvLevelName)
        val rvMemberRecycler: RecyclerView = view.findViewById(R.id.rvMemberRecycler)

        val levelBean = mDataList[position]

        tvLevelName.text = levelBean.agentLevelName
        rvMemberRecycler.layoutManager = LinearLayoutManager(context)
        mAdapter = CircleMemberAdapter(context, isOwner, -1)
        // Keeps this row's own adapter, so the click listener still reads from it after a later
        // bind replaces mAdapter.
        val rowAdapter = mAdapter
        rvMemberRecycler.adapter = mAdapter

        // Collect the members that belong to this level
        mList.clear()
        // Filters indices, not members. For example, with members at levels [2, 5, 2] and
        // agentLevelId 2, index is [0, 2], so mList receives the first and third members.
        val index = (0 until member.size).filter {
            member[it].agent_level_id == levelBean.agentLevelId
        }
        index.mapTo(mList) {
            member[it]
        }
        mAdapter?.refreshData(mList)
        mAdapter?.addItemClickListener(object : CircleMemberAdapter.OnItemClickListener {
            override fun itemClick(position: Int, isClick: Boolean) {
                // The member is looked up when the click happens, using the position within this
                // row's nested list.
                val list = rowAdapter?.getDataInPosition(position)
                // When isOwner is false, a click does nothing.
                if (isOwner) {
                    mCircleDialog = CircleMemberDialog.Builder(context, 0)
                            .addSignalListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val intent = Intent(context, CircleSignalActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putBoolean(IntentKey.IS_SHOW, false)
                                    // The !! throws a NullPointerException if no member was found
                                    // at the clicked position.
                                    bundle.putInt(IntentKey.USER_NO, list!!.user_no)
                                    intent.putExtras(bundle)
                                    context.startActivity(intent)
                                    mCircleDialog?.dismiss()
                                }
                            })
                            .addDeleteSignalListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mCircleDialog?.dismiss()
                                }
                            })
                            .addDeleteListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mCircleDialog?.dismiss()
                                }
                            })
                            .addBlackListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mCircleDialog?.dismiss()
                                }
                            })
                            .addLeaderListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mCircleDialog?.dismiss()
                                }
                            })
                            .build()
                    // Shows the dialog just built and stored, so the listeners above can later
                    // dismiss it through mCircleDialog.
                    mCircleDialog?.show()
                }
            }
        })
    }
}
