/*
 * Shows the leader applications for one requirement and routes row taps to the presenter. initView
 * reads the requirement id, attaches LeaderApplyAdapter and asks the presenter for the list, which
 * later arrives through showApplyList. Avatar taps open the applicant's profile, confirm goes
 * straight to the presenter, and refuse first asks in a dialog. After a confirm, onRefresh tells
 * the hosting context through OnRefreshListener, so that context has to implement it before the
 * fragment attaches.
 */
package cn.valtetor.action.ui.crew.recruit.leader.apply

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.widget.DeleteConfirmDialog
import kotlinx.android.synthetic.main.fragment_list_leader.*

/**
 *Desc:    总导团队报名列表
 *
 **/
class DirectorRecruitApplyFragment : BaseMvpFragment<DirectorRecruitApplyContract.View, DirectorRecruitApplyPresenter>(), DirectorRecruitApplyContract.View {
    internal lateinit var mAdapter: LeaderApplyAdapter
    private lateinit var mRequireId: String
    private var mRefreshListener: OnRefreshListener? = null
    internal var mConfirmDialog: DeleteConfirmDialog? = null

    override fun getLayout(): Int = R.layout.fragment_list_leader

    override fun initView() {
        // The value defaults to an empty string when the key is missing, but `arguments!!` throws
        // if the fragment was created without any arguments bundle.
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID, "")

        rvList.layoutManager = LinearLayoutManager(activity)
        mAdapter = LeaderApplyAdapter(activity!!)
        rvList.adapter = mAdapter
        // The fetch starts here. Rows and header visibility come back later through showApplyList
        // and showApplyTop.
        mPresenter?.getApplyList(mRequireId)
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.ivIcon -> {
                        goPersonal((mAdapter.getDataInPosition(position) as CooperationLeader).user_no.toInt())
                    }
                    R.id.confirm_cooperation_tv -> {
                        // Unlike refusal, confirmation is sent without asking the user first.
                        mPresenter?.confirmApply(position)
                    }
                    R.id.refuse_cooperation_tv -> {
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(activity)
                            setTitle("是否拒绝合作?")
                            setPositive("确定")
                            setNegative("取消")
                            setPositiveListener(
                                object : View.OnClickListener {
                                    override fun onClick(it: View) {
                                        // The position captured at tap time is used by the
                                        // presenter to index its own copy of the list, so that
                                        // list and the adapter rows must stay in the same order.
                                        mPresenter?.refuseApply(position)
                                        // The dialog closes right after the request starts and
                                        // does not wait for the result.
                                        mConfirmDialog!!.dismiss()
                                    }
                                }
                            )
                        }
                        mConfirmDialog?.show()
                    }
                }
            }

        })

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast fails at attach time unless the host implements OnRefreshListener.
        mRefreshListener = context as OnRefreshListener
    }

    override fun showApplyList(list: MutableList<CooperationLeader>) {
        mAdapter.refreshData(list)
    }

    override fun showApplyTop(isShow: Boolean) {
        if (isShow) {
            llTop.visibility = View.VISIBLE
            tvType.text = "已报名演员协拍"
        } else {
            llTop.visibility = View.GONE
        }
    }

    // The presenter calls this only after a confirm succeeds, so the host can reload its own
    // cooperation data.
    override fun onRefresh() {
        mRefreshListener?.onRefreshCooperation()
    }

    // This reload reuses the id stored in initView, so it must not be called before initView has
    // run.
    fun refresh() {
        mPresenter?.getApplyList(mRequireId)
    }

    interface OnRefreshListener {
        fun onRefreshCooperation()
    }
}
