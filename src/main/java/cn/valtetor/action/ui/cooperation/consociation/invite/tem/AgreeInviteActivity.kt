/*
 * Shows an invited actor a recruitment requirement and lets them accept or refuse it. initView
 * places an ActorRequireFragment built from the intent extras. When that fragment reports it has
 * loaded, the presenter fetches the invitation for the requirement ID. The presenter then drives
 * the screen through showConfirmBtn, showInviteInfo and showAgreeInvite. Confirm and refuse taps
 * go to the presenter, and response closes the screen.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.tem

import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.agreeinvite.leadinfo.LeadInfoFragment
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_agree_invite.*

/**
 * desc: 同意演员邀请界面
 */
class AgreeInviteActivity
    :BaseMvpActivity<AgreeInviteContract.View,AgreeInvitePresenter>(),
        AgreeInviteContract.View{

    /**
     * 招募需求ID
     */
    private lateinit var requireId:String

    /**
     * 演员需求
     */
    private lateinit var mRequireFragment:ActorRequireFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_agree_invite
    }

    override fun initView() {
        showToolbarBack()
        //演员需求信息
        initFragment()

        //得到招募需求id
        requireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!
        // requireId is set after initFragment. The listener reads it only when the fragment
        // reports, and commit() only schedules the transaction.
        Logger.i("requireId: $requireId")
    }

    override fun bindView() {
        tvConfirm.setOnClickListener {
            //确认按钮
            mPresenter?.confirm()
        }

        tvRefuse.setOnClickListener {
            //拒绝按钮
            mPresenter?.refuse()
        }
    }

    private fun initFragment(){
        mRequireFragment = ActorRequireFragment()

        //演员需求监听
        mRequireFragment.setOnInfoListener(object : ActorRequireFragment.OnInfoListener{
            override fun infoListener(model: ActorRequireInfo) {
                //演员需求初始化完成
                mPresenter?.getInviteData(requireId)
            }
        })

        // The fragment gets the same extras as this activity, so it reads the requirement from
        // them.
        mRequireFragment.arguments = intent.extras

        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer,mRequireFragment)
                .commit()
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun showConfirmBtn(isShow: Boolean) {
        // GONE also removes the space the confirm/refuse row takes in the layout.
        llNext.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 显示邀请信息
     */
    override fun showInviteInfo(model: LeadApplyInfo) {
        //领衔联系信息
        rlLeaderInfo.visibility = View.VISIBLE
        tvConnectLeader.text = "演员协拍: ${model.contactsName}"
        tvConnectPhone.text = "联系方式: ${model.contactsPhone}"

        //演员薪资
        mRequireFragment.getSalary()
        // The displayed wage is the requirement's salary minus the leader's proportional share:
        // 300 - 50 gives "¥250 / 工".
        val temSalary = mRequireFragment.getSalary()-model.proportional
        tvSalary.text = "¥$temSalary / 工"

    }

    override fun showAgreeInvite() {
        //显示同意会员界面
        //隐藏领衔联系信息
        rlLeaderInfo.visibility = View.GONE

        //加载同意领衔会员界面
        val fragment = LeadInfoFragment()
        // The member-info fragment also receives this activity's extras. Replacing into
        // flLeaderContainer removes any fragment already placed there.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .replace(R.id.flLeaderContainer,fragment)
                .commit()
    }

    // The presenter calls this once a confirm or refuse reply has finished.
    override fun response() {
        //回复完成
        finish()
    }
}
