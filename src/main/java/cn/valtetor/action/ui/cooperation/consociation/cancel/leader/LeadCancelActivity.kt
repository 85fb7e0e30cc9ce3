/*
 * Shows one lead application for an actor requirement and lets the user withdraw it. initView
 * reads the requirement id from the launching intent and passes it to the presenter, which fetches
 * the application and calls back showApplyInfo. The same extras go to an ActorRequireFragment
 * placed in flContainer. Tapping tvCancel asks the presenter to withdraw, and cancelSucceed then
 * shows a toast and closes the screen.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 取消申请/撤回
 */
class LeadCancelActivity : BaseMvpActivity<LeadCancelContract.View, LeadCancelPresenter>(), LeadCancelContract.View {

    override fun getLayoutId(): Int = R.layout.activity_lead_cancel
    /**
     * Returning the activity itself lets the presenter bind each request to this screen's
     * lifecycle, so replies are dropped once it reaches DESTROY.
     */
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    override fun initView() {
        showToolbarBack()
        val bundle = intent.extras
        val requireId = bundle.getString(IntentKey.ACTOR_REQUIRE_ID)
        // init must run before any cancel tap, since it sets the presenter fields that cancel
        // reads; it also starts the info request.
        mPresenter?.init(requireId)
        // 演员需求信息
        val fragment = ActorRequireFragment()
        // The fragment gets the whole extras bundle, so it reads the same keys this activity was
        // started with.
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    override fun bindView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // The screen closes in cancelSucceed, once the reply has arrived.
            mPresenter?.cancel()
        }
    }

    /**
     * 设置 申请信息
     */
    override fun showApplyInfo(model: LeadApplyInfo) {
        findViewById<TextView>(R.id.tvApplyCount).text = "申请人数: ${model.peopleNum}人"
        findViewById<TextView>(R.id.tvApplyRate).text = "提成金额: ${model.proportional}元"
        findViewById<TextView>(R.id.tvConnect).text = getString(R.string.contact_person) + " ${model.contactsName}"
        findViewById<TextView>(R.id.tvConnectWay).text = "联系方式: ${model.contactsPhone}"

    }

    /**
     * Reached only when the withdraw reply has status RESPONSE_OK; any other reply shows its
     * message as a tip and leaves the screen open.
     */
    override fun cancelSucceed() {
        showToast("取消成功")
        finish()
    }

}
