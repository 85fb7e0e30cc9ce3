/*
 * Shows the cooperating crew list inside a host activity. The presenter loads crews, showCrewList
 * hands them to the adapter, and the host is told through its two listener interfaces when a load
 * succeeds and whether the list is empty. The host can call refresh to reload, and tapping a row
 * opens ConsociationActivity for that crew.
 */
package cn.valtetor.action.ui.main.cooperate

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity

class CrewCooperateFragment : BaseMvpFragment<CrewCooperateContract.View, CrewCooperatePresenter>(),
        CrewCooperateContract.View, View.OnClickListener {

    private var mListener: OnRefreshListener? = null
    private var mEmptyListener: OnEmptyListener? = null
    private var num = 0
    private lateinit var mAdapter: CrewCooperateAdapter
    private var isHide = false

    override fun getLayout(): Int = R.layout.fragment_crew_list

    override fun initView() {
        mAdapter = CrewCooperateAdapter(activity!!)
        // Vertical scrolling is turned off, so the RecyclerView does not scroll its own rows.
        val mLayoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rvCrewList).layoutManager = mLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rvCrewList).adapter = mAdapter

    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun showCrewList(list: List<CooperationCrew>) {
        mListener?.refreshCooperateSucceed()
        mAdapter.refreshData(list)

        num = list.size

        // This listener is registered on each successful load, and the tap handler reads the crew
        // at the tapped position from the adapter's current data.
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                val mInfo = mAdapter.getDataInPosition(position)
                b.putString(IntentKey.CREW_ID, mInfo.crew_id)
                b.putInt(IntentKey.IS_MY, 0)
                b.putInt(IntentKey.INFO_TYPE, 4)
                goNext(ConsociationActivity::class.java, b)
            }
        })
    }

    override fun showCrewTop(isShow: Boolean) {
        // isShow is true when the list has items, so the host gets isEmpty=false for a non-empty
        // list.
        mEmptyListener?.isEmpty(!isShow)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both casts throw ClassCastException if the host context does not implement
        // OnRefreshListener and OnEmptyListener.
        mListener = context as OnRefreshListener
        mEmptyListener = context as OnEmptyListener
    }

    fun refresh() {
        // Does nothing while mPresenter is null.
        mPresenter?.getCrewList()
    }

    interface OnRefreshListener {
        fun refreshCooperateSucceed()
    }

    interface OnEmptyListener {
        fun isEmpty(isEmpty: Boolean)
    }

}
