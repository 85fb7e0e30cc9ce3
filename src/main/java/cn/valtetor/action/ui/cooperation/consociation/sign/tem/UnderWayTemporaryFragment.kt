/*
 * Shows the detail of an in-progress cooperation between a representative and a temporary worker,
 * filling the actor and leader panels as the presenter delivers data. initView reads the
 * requirement id and state from the fragment arguments and the user type from preferences, then
 * starts loading through the presenter's init. The host activity must implement both listener
 * interfaces. It is told the state whenever actor data is shown, and it is asked to reload on
 * swipe-to-refresh. refresh repeats the same load with the stored id and state.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.tem

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorSignList
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import kotlinx.android.synthetic.main.activity_under_way_temporary.*

import java.text.SimpleDateFormat

/** 代表和临时工正在进行的协作详情
 */
class UnderWayTemporaryFragment : BaseMvpFragment<UnderWayTemporaryContract.View, UnderWayTemporaryPresenter>(),
        UnderWayTemporaryContract.View {

    /**
     * Both listeners are the host context, cast in onAttach, so they are set before initView runs.
     */
    private var mListener : OnTemporaryStateListener? = null
    private var mDataChangeListener : OnDataChangeListener? = null

    private lateinit var mRequireId : String
    /**
     * Stays -1 until initView reads the argument, and showActorInfo uses it as a 1-based index
     * into the sign-state lists.
     */
    private var mState : Int = -1
    var sp : SPUtils? = null
    /**
     * Read from preferences in initView, and only used to decide whether tapping the leader avatar
     * opens a profile.
     */
    var userType : Int = 0

    override fun getLayout(): Int {
        return R.layout.activity_under_way_temporary
    }

    override fun initView() {
        // Both arguments are expected to be set by whoever creates the fragment, because
        // mRequireId is lateinit and refresh reads it later.
        mState = arguments.getInt(IntentKey.ACTOR_STATE)
        mRequireId = arguments.getString(IntentKey.ACTOR_REQUIRE_ID)

        sp = SPUtils.getInstance(activity, C.USERINFO_SP)
        userType = sp!!.getInt(C.SP_USER_TYPE)

        // Starts the actor fetch, and the presenter answers with showActorInfo or hideActorInfo.
        mPresenter?.init(mRequireId, mState)

        // Reloading is handed to the host through dataChange, and the spinner is cleared at once
        // rather than when new data arrives.
        srlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mDataChangeListener?.dataChange()
                srlRefresh.isRefreshing = false
            }
        })
    }

    override fun getProvide(): LifecycleProvider<FragmentEvent> {
        return this
    }

    override fun showLeaderInfo(model: LeaderByActor) {
        // A null photo URL is passed to the loader as an empty string.
        GlideLoader.loadAvatar(activity, ivLeaderAvatar, model.photo_url?: "")
        tvLeaderName.text = model.nickname
        tvLeaderLocation.text = model.live_place
        tvLeaderAge.text = "${model.age}岁"
        // Sex value 0 sets the icon's selected state, and any other value leaves it unselected.
        ivLeaderSex.isSelected = model.sex == 0
        tvConnectLeader.text = "演员协拍: ${model.nickname}"
        tvConnectPhone.text = "联系方式: ${model.phone}"
        tvGatherName.text = "集合地联系人: ${model.contacts_name}"
        tvGatherPhone.text = "联系方式: ${model.contacts_phone}"

        // The listener is replaced on every call, so a tap always opens the profile of the leader
        // shown most recently, while user type 4 gets no navigation.
        ivLeaderAvatar.setOnClickListener {
            if (userType != 4){
                val bundle = Bundle()
                // The leader's user number travels under the same key the app uses for the user
                // number in preferences.
                bundle.putInt(C.SP_USERNO, model.user_no)
                startActivity(Intent(activity, PeopleCheckActivity::class.java).putExtras(bundle))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showActorInfo(model: ActorListByStatus) {
        // The actor, divider and leader panels are made visible together, and the setting-time
        // text is removed from the layout.
        layoutActorInfo.visibility = View.VISIBLE
        layoutActorLine.visibility = View.VISIBLE
        layoutLeaderInfo.visibility = View.VISIBLE
        tvSettingTime.visibility = View.GONE

        // The host hears the current state each time actor data is shown, including after a
        // refresh.
        mListener?.showTemState(mState)
        GlideLoader.loadAvatar(activity, ivActorAvatar, model.photo_url?: "")
        tvActorAge.text = "${model.age}岁"
        tvActorLocation.text = model.live_place
        tvActorName.text = model.nickname
        tvActorSex.isSelected = model.sex == 0
        // mState is 1-based, so state 1 reads index 0 of both the label list and the colour list.
        tvActorState.text = CommonList.sSignStateList[mState - 1]
        tvActorState.setTextColor(ContextCompat.getColor(activity, CommonList.sSignStateColorList[mState - 1]))
        tvActorMoney.text = "¥${model.salary} / 工"
        // create_time is parsed as a number, which SimpleDateFormat treats as epoch milliseconds
        // and formats in the device time zone.
        tvApplyTime.text = "报名时间: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(model.create_time.toLong())}"
        // Only the first sign record is read, and a null sign time prints as an empty string.
        tvSignTime.text = "签到时间: ${(model.actorSignList[0] as ActorSignList).sign_time?: ""}"
        tvFinishTime.text = "收工时间: ${(model.actorSignList[0] as ActorSignList).off_time}"
    }

    /**
     * INVISIBLE keeps the panels' space in the layout, unlike the GONE used for the setting-time
     * text.
     */
    override fun hideActorInfo() {
        layoutActorInfo.visibility = View.INVISIBLE
        layoutActorLine.visibility = View.INVISIBLE
        layoutLeaderInfo.visibility = View.INVISIBLE
    }

    override fun hideLeaderInfo() {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Each cast throws ClassCastException unless the host context implements that interface.
        mListener = context as OnTemporaryStateListener
        mDataChangeListener = context as OnDataChangeListener
    }

    fun refresh(){
        // Re-runs the presenter's init, which re-reads the user number and fetches the actor list
        // again.
        mPresenter?.init(mRequireId, mState)
    }

    interface OnTemporaryStateListener {
        fun showTemState(state : Int)
    }

    interface OnDataChangeListener{
        fun dataChange()
    }
}
