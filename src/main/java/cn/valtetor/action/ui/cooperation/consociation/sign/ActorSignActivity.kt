/*
 * Hosts the actor's sign-in screen, with a requirement summary fragment on top and a three-page
 * pager of sign states below it, plus one action button. When the summary fragment delivers its
 * info, a role lookup follows, and showProfessional or showTemporary fill the pager with pages for
 * states 1 to 3. State callbacks set mTag, which chooses the button's label and the page it
 * appears on. A click on the button cancels the application, opens the QR scanner, or applies to
 * wrap up.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor
import cn.valtetor.action.ui.cooperation.consociation.sign.pro.ProfessionalSignFragment
import cn.valtetor.action.ui.cooperation.consociation.sign.tem.UnderWayTemporaryFragment
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment
import cn.valtetor.action.ui.qccode.scan.QcScanActivity
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_actor_sign.*

class ActorSignActivity : BaseMvpActivity<ActorSignContract.View, ActorSignPresenter>(), ActorSignContract.View,
        ProfessionalSignFragment.OnProfessionalListener, UnderWayTemporaryFragment.OnTemporaryStateListener, UnderWayTemporaryFragment.OnDataChangeListener {
    // Filled only by showTemporary, because showProfessional builds its own local list, so
    // dataChange reaches temporary pages only.
    val fragmentList= mutableListOf<UnderWayTemporaryFragment>()
    override fun getLayoutId(): Int {
        return R.layout.activity_actor_sign
    }

    private var mCancelTag: Boolean = false
    // Button mode: 0 is sign-in (or cancel), 1 is apply to wrap up, 2 is hidden.
    private var mTag: Int = 0
    private lateinit var mRequireId: String
    private var mRoleType: Int = 1
    // Holds -1 until showCurrentPage first positions the pager.
    private var mCurrentPage: Int = -1
    private lateinit var mOrderId: String
    private lateinit var mRequireFragment: ActorRequireFragment

    override fun initView() {
        showToolbarBack()
        val sp = SPUtils.getInstance(applicationContext, C.USERINFO_SP)!!
        mRoleType = sp.getInt(C.SP_USER_TYPE)
        // The requirement and order ids come from the launching intent and are reused by every
        // page and button action.
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mOrderId = intent.extras.getString(IntentKey.ORDER_ID)

        mRequireFragment = ActorRequireFragment()
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
        mRequireFragment.arguments = b
        mRequireFragment.setOnInfoListener(object : ActorRequireFragment.OnInfoListener {
            override fun infoListener(model: ActorRequireInfo) {
                // Each info delivery resets the cancel flag and asks the presenter for the role
                // type again.
                mCancelTag = false
                mPresenter?.getRoleType()
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, mRequireFragment).commit()
        // With three pages, a limit of 3 keeps every state page alive, so refresh calls reach all
        // of them.
        vpSign.offscreenPageLimit = 3
        tlSign.setupWithViewPager(vpSign)

    }

    override fun bindView() {
        vpSign.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The button shows only on the page whose index equals mTag, so mTag 1 shows it on
                // page 1 alone, and mode 2 hides it on every page.
                tvSign.visibility = if (mTag != 2 && position == mTag) View.VISIBLE else View.INVISIBLE
            }
        })
        tvSign.setOnClickListener {
            if (mTag == 0) {//签到
                // In sign-in mode the button either cancels the application or opens the QR
                // scanner with the order id.
                if (mCancelTag) {
                    mPresenter?.cancelApply(mRequireId)
                } else {
                    val intent = Intent(this, QcScanActivity::class.java)
                    val b=Bundle()
                    b.putString(IntentKey.ORDER_ID,mOrderId)
                    intent.putExtras(b)
                    startActivity(intent)
                }
            } else if (mTag == 1) {//申请收工
                mPresenter?.applyWrapUp(mOrderId)
            }
        }
    }


    override fun showProfessional() {
        val fragmentList = mutableListOf<ProfessionalSignFragment>()
        mRoleType = 1
        (1..3).forEach {
            val fragment = ProfessionalSignFragment()
            val b = Bundle()
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putInt(IntentKey.ACTOR_STATE, it)
            fragment.arguments = b
            fragmentList.add(fragment)
        }
        vpSign.adapter = ActorSignPageAdapter(supportFragmentManager, fragmentList)
    }

    override fun showTemporary() {
        mRoleType = 2
        fragmentList.clear()
        (1..3).forEach {
            val fragment = UnderWayTemporaryFragment()
            val b = Bundle()
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putInt(IntentKey.ACTOR_STATE, it)
            fragment.arguments = b
            fragmentList.add(fragment)
        }
        vpSign.adapter = ActorSignPageAdapter(supportFragmentManager, fragmentList)
    }

    override fun cancelSuccess() {
        finish()
    }

    override val provide: LifecycleProvider<ActivityEvent>
        get() = this


    override fun showProState(state: Int) {
        // Maps states 1..3 to modes 0..2, so state 2 gives apply to wrap up.
        mTag = state - 1
        initButtonState()
    }

    override fun showLeaderInfo(model: LeaderByActor) {
        // The salary is converted to Int before it is handed to the summary fragment.
        mRequireFragment.setSalary(model.salary.toInt())
    }

    override fun showCurrentPage(state: Int) {
        // Only the first call moves the pager, so state 3 selects page 2. Later calls are ignored,
        // which leaves the user's own paging alone.
        if (mCurrentPage == -1) {
            mCurrentPage = state - 1
            vpSign.currentItem = mCurrentPage
        }
    }

    override fun showTemState(state: Int) {
        // Temporary states offer sign-in only at state 1, and any other state hides the button.
        // The pager jumps to page state-1.
        mTag = if (state == 1) 0 else 2
        vpSign.currentItem = state - 1
        initButtonState()
    }

    private fun initButtonState() {
        tvSign.visibility = if (mTag != 2) View.VISIBLE else View.INVISIBLE
        // Mode 0 shows the cancel label while the cancel flag is set, and the sign-in label
        // otherwise.
        tvSign.text = when (mTag) {
            0 -> if (mCancelTag) "取消" else "签到"
            1 -> "申请收工"
            else -> ""
        }
    }

    override fun dataChange() {
        // Role 3 skips the refresh, and any other role asks each temporary page to reload.
        if(mRoleType!=3){
            fragmentList.forEach{it.refresh()}
        }
    }
}
