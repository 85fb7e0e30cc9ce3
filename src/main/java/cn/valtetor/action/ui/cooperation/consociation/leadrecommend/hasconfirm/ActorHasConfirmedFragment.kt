/*
 * Lists the actors confirmed for one requirement. initView sets up the RecyclerView with an
 * ActorStateByLeaderAdapter, keeps the require id from the arguments and asks the presenter for
 * the list. showMessage pushes each result into the adapter and opens PeopleCheckActivity when an
 * avatar is tapped. refresh repeats the request with the stored id, so it can only run after
 * initView has set mRequireId.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.hasconfirm

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.consociation.recruit.tem.ActorStateByLeaderAdapter
import cn.valtetor.action.ui.user.check.PeopleCheckActivity

class ActorHasConfirmedFragment : BaseMvpFragment<ActorHasConfirmedContract.View, ActorHasConfirmedPresenter>(), ActorHasConfirmedContract.View{

    private lateinit var mAdapter : ActorStateByLeaderAdapter
    private lateinit var mRequireId : String

    override fun getLayout(): Int = R.layout.fragment_has_confirm_single

    override fun initView() {
        view.findViewById<RecyclerView>(R.id.rvRecom).layoutManager = LinearLayoutManager(activity)
        mAdapter = ActorStateByLeaderAdapter(activity)
        view.findViewById<RecyclerView>(R.id.rvRecom).adapter = mAdapter
        mRequireId = arguments.getString(IntentKey.ACTOR_REQUIRE_ID)
        mPresenter?.getConfirmMessage(mRequireId)
    }

    override fun showMessage(model: List<ActorApplyListByStatus>) {
        // The count header is shown for a non-empty list and hidden for an empty one.
        if(model.isNotEmpty()){
            view.findViewById<LinearLayout>(R.id.llConfirmCount).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llConfirmCount).visibility = View.GONE
        }
        // The adapter is refreshed before the click listener is attached. The listener captures
        // this call's list, so a tapped position indexes the same data that was just shown.
        mAdapter.refreshData(model)
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                when(v.id){
                    // Only the avatar reacts; clicks on any other child view of the row fall
                    // through the when and do nothing.
                    R.id.civItemTemAvertar -> {
                        val b = Bundle()
                        b.putInt(IntentKey.USER_NO,model[position].user_no)
                        goNext(PeopleCheckActivity::class.java,b)
                    }
                }
            }
        })
    }

    /**
     * Hides both the count header and viewNormal, whereas an empty showMessage hides only the
     * header.
     */
    override fun hideMessage() {
        view.findViewById<LinearLayout>(R.id.llConfirmCount).visibility = View.GONE
        view.findViewById<View>(R.id.viewNormal).visibility = View.GONE
    }

    fun refresh(){
        mPresenter?.getConfirmMessage(mRequireId)
    }

}
