/*
 * Shows the actors who applied to one requirement and lets the director confirm or refuse each
 * one. initView reads the requirement id, wires the adapter and its click listener, then asks the
 * presenter for the list, which arrives through showApplyList. Confirming goes straight to the
 * presenter, refusing first asks in a dialog, and tapping an avatar opens that user's personal
 * page. onRefresh forwards to the host activity, which must implement OnRefreshListener.
 */
package cn.valtetor.action.ui.crew.recruit.professional.actor

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.widget.DeleteConfirmDialog

/**
 * <pre>
 * 文件说明 :临演报名列表
 * </pre>
 */
class DirectorApplyActorFragment :BaseMvpFragment<DirectorApplyActorContract.View,DirectorApplyActorPresenter>()
    ,DirectorApplyActorContract.View{

    private lateinit var mRequireId:String     //合作id

    internal lateinit var mAdapter: ActorApplyAdapter
    /**
     * Held in a field so the positive button's listener can dismiss the dialog it belongs to; each
     * refuse tap builds a new one.
     */
    internal var mConfirmDialog: DeleteConfirmDialog? = null
    private var mRefreshListener: OnRefreshListener? = null

    override fun getLayout(): Int {
        return R.layout.fragment_list_leader
    }

    override fun initView() {
        // Throws if no arguments were set, so the host must supply the requirement id before
        // adding this fragment.
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        view!!.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        mAdapter = ActorApplyAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: android.view.View) {
                when (v.id){
                    R.id.confirm_cooperation_tv->{
                        // Confirming asks no question, unlike refusing below; if the presenter is
                        // null the tap does nothing.
                        mPresenter?.confirmActor(position)
                    }
                    R.id.refuse_cooperation_tv->{
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(activity)
                            title = "是否拒绝合作?"
                            positive = "确定"
                            negative = "取消"
                            setPositiveListener(View.OnClickListener {
                                mPresenter?.refuseActor(position)
                                mConfirmDialog?.dismiss()
                            })
                        }
                        mConfirmDialog?.show()
                    }
                    R.id.ivIcon->{
                        // The adapter position is used as given to look up the tapped entry's user
                        // number.
                        val user_no = (mAdapter.getDataInPosition(position) as ActorApplyListByStatus).user_no
                        goPersonal(user_no)
                    }
                }
            }

        })
        // Requested only after mAdapter is assigned, since showApplyList writes into it.
        mPresenter?.getApplyList(mRequireId)
    }

    override fun showApplyList(list: List<ActorApplyListByStatus>) {
        mAdapter.refreshData(list)
    }

    override fun showApplyTop(isShow: Boolean) {
        // The title is set only when the header is shown; when it is hidden, the whole top block
        // is removed from the layout.
        if (isShow){
            view!!.findViewById<TextView>(R.id.tvType).text = "已报名临演"
        }
        view!!.findViewById<FrameLayout>(R.id.llTop).visibility = if (isShow) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun onRefresh() {
        mRefreshListener?.refreshCooperationActor()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement OnRefreshListener.
        mRefreshListener = context as OnRefreshListener
    }

    interface OnRefreshListener{
        fun refreshCooperationActor()
    }

}
