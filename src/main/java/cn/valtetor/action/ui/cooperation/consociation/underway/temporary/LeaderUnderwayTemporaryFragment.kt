/*
 * Lists the actors of one requirement in one status and lets the leader select rows. initView
 * reads the requirement id, status and info from the arguments, asks the presenter for the list,
 * and attaches an ActorUnderwayAdapter. The presenter answers through addData and isEmpty.
 * Selection lives in the adapter's mTagList; getSelectList reads it back as actor objects. The
 * host is told about select-all state, data reloads and the shown status through three listener
 * interfaces, which it must implement.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.temporary

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import kotlinx.android.synthetic.main.fragment_state_temporary.*

class LeaderUnderwayTemporaryFragment : BaseMvpFragment<LeaderUnderwayTemporaryContract.View,
        LeaderUnderwayTemporaryPresenter>(), LeaderUnderwayTemporaryContract.View {

    private lateinit var mRequireInfo: ActorRequireInfo
    private lateinit var mAdapter: ActorUnderwayAdapter
    // Status from the arguments, used both for fetching and for the adapter's label.
    private var actorStatus: Int = 0

    // Assigned in onAttach before any use.
    private lateinit var mSelectAllListener: OnSelectAllListener
    private var mDataChangeListener: OnDataChangeListener? = null
    private var mListener: OnTemporaryStateListener? = null

    interface OnSelectAllListener {
        fun selectAllTemporary(isAll: Boolean)
    }

    interface OnDataChangeListener {
        fun dataChange()
    }

    interface OnTemporaryStateListener {
        fun showTemState(state: Int)
    }

    override fun getLayout(): Int = R.layout.fragment_state_temporary

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The casts throw ClassCastException unless the host implements all three interfaces; this
        // one is taken from activity, the other two from the attach context.
        mSelectAllListener = activity as OnSelectAllListener
        mDataChangeListener = context as OnDataChangeListener
        mListener = context as OnTemporaryStateListener
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The arguments bundle must be present and carry the status, info and id, or the non-null
        // assertions throw.
        actorStatus = arguments!!.getInt(IntentKey.ACTOR_STATE)
        mRequireInfo = arguments!!.getParcelable<ActorRequireInfo>(IntentKey.ACTOR_REQUIRE_INFO) as ActorRequireInfo
        mPresenter?.getActorList(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!, actorStatus)

        // Shows "/" followed by the needed head count, for example "/5".
        tvAllCount.text = "/"+mRequireInfo.people_num

        rvList.layoutManager = LinearLayoutManager(activity)
        mAdapter = ActorUnderwayAdapter(activity!!, actorStatus)
        rvList.adapter = mAdapter

        // Pull-to-refresh only asks the host to reload and stops the spinner at once, without
        // waiting for data.
        srlRefresh.setOnRefreshListener {
            mDataChangeListener?.dataChange()
            srlRefresh.isRefreshing = false
        }

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when(v.id) {
                    R.id.ivBaseSelect -> {
                        // All-selected means a non-empty list whose selected count equals its
                        // size: 3 of 3 gives true, while an empty list gives false.
                        mSelectAllListener.selectAllTemporary(mAdapter.size != 0
                                && mAdapter.size == getSelectList().size)
                        // This cast means the fragment only works inside LeaderUnderwayActivity.
                        if(getSelectList().isEmpty()){
                            (activity as LeaderUnderwayActivity).setIsSelect(false)
                        } else {
                            (activity as LeaderUnderwayActivity).setIsSelect(true)
                        }
                    }
                    R.id.ivBaseAvatar -> { //去演员主页
                        // Opens the tapped actor's profile, passing that actor's user_no.
                        goNext(PeopleCheckActivity::class.java, Bundle().apply {
                            putInt(IntentKey.USER_NO, (mAdapter.getDataInPosition(position) as ActorListByStatus).user_no)
                        })
                    }
                }
            }
        })
    }

    override fun addData(list: MutableList<ActorListByStatus>) {
        // The count label shows the number of rows received.
        tvSignCount.text = list.size.toString()
        mAdapter.addDataAndTag(list)
    }

    override fun isEmpty(isEmpty: Boolean) {
        // An empty list hides the top bar, and only a non-empty one reports its status to the
        // host.
        llTop.visibility = if (isEmpty) View.GONE else View.VISIBLE

        if (!isEmpty) {
            mListener?.showTemState(actorStatus)
        }
    }

    // Walks indexes from 0 up to the adapter size and keeps rows whose flag is true, in list
    // order.
    fun getSelectList(): ArrayList<ActorListByStatus> {
        val list = ArrayList<ActorListByStatus>()
        for(i in 0 until mAdapter.size) {
            if (mAdapter.mTagList[i]) {
                list.add(mAdapter.getDataInPosition(i) as ActorListByStatus)
            }
        }
        return list
    }

    fun isAll() {
        // Same all-selected rule as the select-icon click, so the host can recheck after outside
        // changes.
        mSelectAllListener.selectAllTemporary(
                mAdapter.size != 0 && mAdapter.size == getSelectList().size)
    }

    fun selectAll(selectAll: Boolean) {
        // An empty list is skipped, so no redraw happens.
        if (mAdapter.size != 0) {
            mAdapter.selectAll(selectAll)
        }

    }

    fun refresh() {
        // Reloads with the same requirement id and status as initView.
        mPresenter?.getActorList(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!, actorStatus)
    }

}
