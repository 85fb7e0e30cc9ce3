package cn.valtetor.action.ui.tools.coop

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.temporary.LeaderUnderwayTemporaryContract
import cn.valtetor.action.ui.cooperation.consociation.underway.temporary.LeaderUnderwayTemporaryPresenter
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_state_temporary.*

class LeaderToolsFragment : BaseMvpFragment<LeaderUnderwayTemporaryContract.View, LeaderUnderwayTemporaryPresenter>(), LeaderUnderwayTemporaryContract.View {

    private lateinit var mAdapter: LeaderToolsAdapter
    private var actorStatus = 0
    private var userType: Int? = -1
    private var mDataChangeListener: OnDataChangeListener? = null
    private lateinit var mSelectAllListener: OnSelectAllListener
    private var mListener: OnTemporaryStateListener? = null
    private lateinit var mRequireInfo: ActorRequireInfo


    interface OnSelectAllListener {
        fun selectAllTemporary(isAll: Boolean)
    }

    interface OnDataChangeListener {
        fun dataChange()
    }

    interface OnTemporaryStateListener {
        fun showTemState(state: Int)
    }

    override fun getLayout(): Int {
       return R.layout.fragment_state_temporary
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        userType = SPUtils.getInstance(activity!!, C.USERINFO_SP)!!
                .getInt(C.SP_USER_TYPE)
        actorStatus = arguments!!.getInt(IntentKey.ACTOR_STATE)
        mRequireInfo = arguments!!.getParcelable(IntentKey.ACTOR_REQUIRE_INFO)

        // The result arrives through addData, which writes into mAdapter, so it must not arrive
        // before the adapter is created below.
        mPresenter?.getToolsList(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID), actorStatus)
        tvAllCount.text = "/${mRequireInfo.people_num}"
        rvList.layoutManager = LinearLayoutManager(activity)
        mAdapter = LeaderToolsAdapter(activity!!, actorStatus, userType)
        rvList.adapter = mAdapter

        // Reloading is left to the host; the spinner is hidden at once rather than when the data
        // returns.
        srlRefresh.setOnRefreshListener {
            mDataChangeListener?.dataChange()
            srlRefresh.isRefreshing = false
        }

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val data = mAdapter.getDataInPosition(position)
                when (v.id) {
                    R.id.tvStop -> {
                        val b = Bundle()
                        b.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, applyStop(position))
                        goNext(LeaderKnockOffActivity::class.java, b)
                    }
                    R.id.tvAgree -> {
                        // The id joins the two fields with an underscore, e.g. apply id 12 and
                        // leader 34 give "12_34".
                        mPresenter?.updateActorApplyStatusByLeader(1, data.actor_apply_id + "_" + data.lead_user_no)
                    }
                    R.id.ivAvatar -> {
                        val b = Bundle()
                        b.putInt(IntentKey.USER_NO, data.user_no)
                        goNext(PeopleCheckActivity::class.java, b)
                    }
                    R.id.ivBaseSelect -> {
                        // Reports "all selected" only when the list is non-empty and every row is
                        // tagged, so an empty list always reports false.
                        mSelectAllListener.selectAllTemporary(mAdapter.size != 0 && (mAdapter.size == getSelectList().size))
                        // The host must also be a LeaderToolsActivity. Its selection flag is set
                        // from whether any row is tagged.
                        if (getSelectList().isEmpty())
                            (activity as LeaderToolsActivity).setIsSelect(false)
                        else
                            (activity as LeaderToolsActivity).setIsSelect(true)
                    }
                    R.id.tvRefuse -> {
                        mPresenter?.illegalLeft(data.actor_apply_id!!, data.order_id)
                    }
                }
            }
        })
    }

    // The host must implement OnSelectAllListener, OnDataChangeListener and
    // OnTemporaryStateListener, or these casts throw. Row clicks use mSelectAllListener, which is
    // only set here.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mSelectAllListener = activity as OnSelectAllListener
        mDataChangeListener = context as OnDataChangeListener
        mListener = context as OnTemporaryStateListener

    }
    override fun addData(list: MutableList<ActorListByStatus>) {
        // This count and tvAllCount read together, e.g. "3" and "/10".
        tvSignCount.text = list.size.toString()
        mAdapter.addDataAndTag(list)
    }

    override fun isEmpty(isEmpty: Boolean) {
        llTop.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // The host is told the state only when there are rows to show.
        if (!isEmpty) {
            mListener?.showTemState(actorStatus)
        }
    }

    fun getSelectList(): ArrayList<ActorListByStatus> {
        val list = ArrayList<ActorListByStatus>()
        // Each tag in mTagList is cast to Boolean and read at the same index as its row, so there
        // must be a tag for every row.
        for (position in (0 until mAdapter.size).filter { mAdapter.mTagList[it] as Boolean })
            list.add(mAdapter.getDataInPosition(position))

        return list
    }

    fun applyStop(position: Int): ArrayList<ActorListByStatus> {
        val list = ArrayList<ActorListByStatus>()
        list.add(mAdapter.getDataInPosition(position))
        return list
    }

    fun isAll() {
        val isAll = mAdapter.size != 0 &&
                mAdapter.size == getSelectList().size
        mSelectAllListener.selectAllTemporary(isAll)
    }

    fun selectAll(selectAll: Boolean) {
        if (mAdapter.size == 0) return
        mAdapter.selectAll(selectAll)
    }
    /**
     * 刷新
     */
    fun refresh() {
        mPresenter?.getToolsList(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID), actorStatus)
    }
}
