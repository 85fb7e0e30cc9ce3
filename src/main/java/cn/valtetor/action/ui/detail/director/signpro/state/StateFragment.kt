/*
 * The state and order id are read once in initView. Every onResume then reloads by calling the
 * presenter's init with the requirement id. The presenter drives the view: hideAll for an empty
 * result, otherwise showActorList plus either showInfoList with showTime, or hideShootInfo. Each
 * callback sets the visibility of its own sections, so the screen reflects the latest calls. An
 * actor tap goes through the presenter, which maps the position to a user number and calls back
 * enterPersonInfo.
 */
package cn.valtetor.action.ui.detail.director.signpro.state

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorSignList
import cn.valtetor.action.ui.crew.evendrama.DirectorEvenTheDramaActivity

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

/**
 * 角色演员拍摄状态的一页（ACTOR_STATE 1 待签到、2 拍摄中、3 已收工）：该状态下的演员，以及这单的拍摄信息（每天的日期、
 * 地点、签到/收工时间）。待签到时可修改这单的连戏信息（DirectorEvenTheDramaActivity，ORDER_ID）。
 */
class StateFragment : BaseMvpFragment<StateContract.View, StatePresenter>(), StateContract.View {

    private lateinit var mInfoAdapter: ActionInfoAdapter
    private lateinit var mActorAdapter: ActorAdapter
    /**
     * Defaults to 1 when the argument is missing. It is also passed to ActorAdapter and decides
     * whether the edit link can show.
     */
    private var mState = 1
    /**
     * When this is null or empty, the edit link stays hidden.
     */
    private var mOrderId: String? = null

    override fun getLayout(): Int = R.layout.fragment_actor_state

    override fun initView() {
        mState = arguments!!.getInt(IntentKey.ACTOR_STATE, 1)
        mOrderId = arguments!!.getString(IntentKey.ORDER_ID)

        mInfoAdapter = ActionInfoAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rvShootInfo).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mInfoAdapter
        }
        mActorAdapter = ActorAdapter(activity!!, mState)
        view!!.findViewById<RecyclerView>(R.id.rvActor).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mActorAdapter
        }
        mActorAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                // Only the position is used, so any view the row reports opens that actor's
                // profile.
                mPresenter?.enterPersonInfo(position)
            }
        })
        // The listener is always set, and only visibility decides whether the link can be tapped.
        view!!.findViewById<TextView>(R.id.tvEditEven).setOnClickListener {
            val b = Bundle()
            b.putString(IntentKey.ORDER_ID, mOrderId)
            goNext(DirectorEvenTheDramaActivity::class.java, b)
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次回到这一页（包括从修改连戏信息回来）都重新加载
        mPresenter?.init(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID, ""), mState)
    }

    override fun showInfoList(model: ArrayList<ActorSignList>) {
        // Shown again here because an earlier hideShootInfo or hideAll may have hidden it.
        view!!.findViewById<LinearLayout>(R.id.llShootInfo).visibility = View.VISIBLE
        mInfoAdapter.refreshData(model)
    }

    override fun showActorList(model: ArrayList<ActorListByStatus>) {
        view!!.findViewById<TextView>(R.id.tvStateEmpty).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.rvActor).visibility = View.VISIBLE
        // 待签到的单子还可以改下一次的集合时间、地点和剧本
        view!!.findViewById<TextView>(R.id.tvEditEven).visibility =
                if (mState == 1 && !TextUtils.isEmpty(mOrderId)) View.VISIBLE else View.GONE
        mActorAdapter.refreshData(model)
    }

    override fun showTime(time: String) {
        view!!.findViewById<TextView>(R.id.tvShootTime).text = time
    }

    override fun hideShootInfo() {
        view!!.findViewById<LinearLayout>(R.id.llShootInfo).visibility = View.GONE
    }

    override fun hideAll() {
        hideShootInfo()
        view!!.findViewById<RecyclerView>(R.id.rvActor).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tvEditEven).visibility = View.GONE
        // The reverse of showActorList: the empty message takes the place of the list and the edit
        // link.
        view!!.findViewById<TextView>(R.id.tvStateEmpty).visibility = View.VISIBLE
    }

    /**
     * The fragment is its own lifecycle provider, so the presenter's request ends at
     * FragmentEvent.DESTROY.
     */
    override fun getLifecycleProvide(): LifecycleProvider<FragmentEvent> = this

    override fun enterPersonInfo(b: Bundle) {
        goPersonal(b.getInt(IntentKey.USER_NO))
    }
}
