/*
 * Shows a list of CooperationCrewSchedule entries from the fragment arguments and passes row taps
 * to the presenter, which picks the next screen through the enter callbacks. initView reads the
 * arguments and calls the presenter's init. The showRole callback builds the adapter for the role
 * type and attaches it to the list. Selection toggles tell the hosting activity whether anything
 * is selected. Pull-to-refresh asks the host for new data, which comes back through refreshData,
 * and the host context must implement OnDataChangeListener.
 */
package cn.valtetor.action.ui.cooperation.consociation.state

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationCrewSchedule
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.ActorApplyCancelActivity
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadCancelActivity
import cn.valtetor.action.ui.cooperation.consociation.complete.CompleteActivity
import cn.valtetor.action.ui.cooperation.consociation.invite.tem.AgreeInviteActivity
import cn.valtetor.action.ui.cooperation.consociation.recruit.pro.LeadRecommendProfessionalActivity
import cn.valtetor.action.ui.cooperation.consociation.recruit.tem.LeadContinueActivity
import cn.valtetor.action.ui.cooperation.consociation.sign.ActorSignActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import cn.valtetor.action.ui.tools.coop.LeaderToolsActivity
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.ui.tools.coop.ToolsCoopActivity
import cn.valtetor.action.widget.DeleteConfirmDialog

class UserStateFragment : BaseMvpFragment<UserStateContract.View, UserStatePresenter>(),
    UserStateContract.View {

    /**
     * Stays -1 until initView runs, then takes the INFO_TYPE argument, or 4 when the bundle lacks
     * it.
     */
    private var mInfoType = -1
    /**
     * Must be non-null once initView has run, because both initView and showRole unwrap it with
     * !!.
     */
    private var mDataList: MutableList<CooperationCrewSchedule>? = null
    private var mDataChangeListener: OnDataChangeListener? = null

    lateinit var mAdapter: UserStateAdapter
    /**
     * "0" makes the selection handler treat the host as ConsociationActivity; any other value
     * treats it as ToolsCoopActivity. The value is also passed to the presenter and the adapter.
     */
    var isTools: String = "0"


    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // The fragment must be created with an arguments bundle, or this !! throws.
        mInfoType = arguments!!.getInt(IntentKey.INFO_TYPE, 4)
        mDataList = arguments!!.getParcelableArrayList(IntentKey.RECRUIT_LIST)
        val leaderSalary = arguments!!.getInt(IntentKey.SALARY_LEADER, 0)
        val temSalary = arguments!!.getInt(IntentKey.SALARY_TEMPORARY, 0)
        isTools = (arguments!!.getString(IntentKey.IS_TOOLS) ?: "0")

        val mRecyclerView: RecyclerView = view!!.findViewById(R.id.recycler_fragment)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)

        // mAdapter is only assigned in showRole, so this call has to lead to showRole before the
        // listener setup below runs. If mPresenter is null, the lateinit access that follows
        // throws UninitializedPropertyAccessException.
        mPresenter?.init(mDataList!!, leaderSalary, temSalary, isTools)
        mAdapter.addItemClickListener(object :
            BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                mPresenter?.enterNext(position)
            }
        })

        mAdapter.addItemViewClickListener(object :
            BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.iv_select -> {
                        // After the adapter updates the tapped row, an empty settle list tells the
                        // host that nothing is selected. For example, unticking the only ticked
                        // row sends false, and ticking any row sends true.
                        mAdapter.setNegative(position)
                        if (mAdapter.getSettleList().isEmpty()) {
                            if (isTools == "0") {
                                (activity as ConsociationActivity).setIsSelect(false)
                            } else {
                                (activity as ToolsCoopActivity).setIsSelect(false)
                            }

                        } else {
                            if (isTools == "0") {
                                (activity as ConsociationActivity).setIsSelect(true)
                            } else {
                                (activity as ToolsCoopActivity).setIsSelect(true)
                            }

                        }
                    }
                    R.id.ll_call -> {
                        // The dialog is built on the first call tap and reused afterwards. Its
                        // positive button opens the dialer with the number filled in, without
                        // placing the call, and then dismisses the dialog.
                        if (mConfirmDialog == null) {
                            mConfirmDialog = DeleteConfirmDialog.build {
                                setContext(activity!!)
                                setTitle("是否拨打电话")
                                setPositive("确定")
                                setNegative("取消")
                                setPositiveListener(View.OnClickListener {
                                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"))
                                    // NEW_TASK lets the dialer start as its own task.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    mConfirmDialog!!.dismiss()
                                })
                            }
                        }
                        mConfirmDialog?.show()
                    }
                }
            }

        })

        val mRefreshLayout: SwipeRefreshLayout =
            view!!.findViewById(R.id.srlRefresh)
        // This only notifies the host. The spinner keeps showing until the host calls refreshData.
        mRefreshLayout.setOnRefreshListener {
            mDataChangeListener?.dataChange()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement OnDataChangeListener.
        mDataChangeListener = context as OnDataChangeListener
    }

    /**
     * This only changes the adapter. Unlike the iv_select handler, it does not update the host's
     * selection flag.
     */
    fun selectAll(isAll: Boolean) {
        mAdapter.selectAll(isAll)
    }

    /**
     * The presenter calls this with the role type. Each call builds a new adapter, replaces the
     * list's adapter, and loads the argument list into it.
     */
    override fun showRole(type: Int) {
        mAdapter = UserStateAdapter(activity!!, type, isTools)
        val mRecyclerView: RecyclerView = view!!.findViewById(R.id.recycler_fragment)
        mRecyclerView.adapter = mAdapter

        mAdapter.addDataAndTag(mDataList!!)
    }

    /**
     * Gives the new list to both the adapter and the presenter so they hold the same entries. It
     * then stops the refresh spinner, and view? skips that step if the view is already gone.
     */
    fun refreshData(model: MutableList<CooperationCrewSchedule>) {
        mAdapter.addDataAndTag(model)
        mPresenter?.refreshData(model)
        view?.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)?.isRefreshing = false
    }

    override fun enterApplyCancel(b: Bundle) {
        goNext(ActorApplyCancelActivity::class.java, b)
    }

    override fun enterLeadCancel(b: Bundle) {
        goNext(LeadCancelActivity::class.java, b)
    }

    override fun enterInvite(b: Bundle) {
        goNext(AgreeInviteActivity::class.java, b)
    }

    override fun enterRecommend(b: Bundle) {
        goNext(LeadRecommendProfessionalActivity::class.java, b)
    }

    override fun enterSign(b: Bundle) {
        goNext(ActorSignActivity::class.java, b)
    }

    override fun enterComplete(b: Bundle) {
        goNext(CompleteActivity::class.java, b)
    }

    /**
     * The same screen also opens from enterProfessionalContinue.
     */
    override fun enterTemporaryList(b: Bundle) {
        goNext(LeaderUnderwayActivity::class.java, b)
    }

    override fun enterLeadRecruit(b: Bundle) {
        goNext(LeadContinueActivity::class.java, b)
    }

    override fun enterToolsList(b: Bundle) {
        goNext(LeaderToolsActivity::class.java, b)
    }

    override fun enterProfessionalContinue(b: Bundle) {
        goNext(LeaderUnderwayActivity::class.java, b)
    }

    /**
     * Stays null until the first call tap creates it.
     */
    var mConfirmDialog: DeleteConfirmDialog? = null
    /**
     * The hosting activity implements this to reload data when the user pulls to refresh.
     */
    interface OnDataChangeListener {
        fun dataChange()
    }

}
