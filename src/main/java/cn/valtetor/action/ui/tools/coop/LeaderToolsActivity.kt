/*
 * Shows one actor requirement as a collapsible summary on top and four status pages below, each a
 * LeaderToolsFragment, with a bottom bar that acts on the actors selected on the current page.
 * initView reads the requirement and crew ids from the intent and asks the presenter to load the
 * requirement. The pager fragments are only built once showRequireInfo receives the result, so
 * mFragmentList stays empty until then. The bottom bar's select-all control and next button
 * forward to the fragment at mCurrentPosition. Refresh callbacks from the fragments, the presenter
 * or a finished knock-off screen reload every page.
 */
package cn.valtetor.action.ui.tools.coop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayContract
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayPresenter
import cn.valtetor.action.ui.cooperation.consociation.underway.professional.LeaderUnderwayProfessionalFragment
import cn.valtetor.action.ui.information.role.shrink.RoleRequireShrinkFragment
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_leader_state.*

class LeaderToolsActivity :
    BaseMvpActivity<LeaderUnderwayContract.View, LeaderUnderwayPresenter>(),
    LeaderUnderwayContract.View,
    LeaderUnderwayProfessionalFragment.OnSelectAllListener,
    LeaderToolsFragment.OnDataChangeListener,
    LeaderToolsFragment.OnSelectAllListener,
    LeaderToolsFragment.OnTemporaryStateListener,
    RoleRequireShrinkFragment.OnCrewInfoListener {

    // Index of the visible pager page (0 to 3), kept in step by onPageSelected and used to find
    // which fragment the bottom bar acts on.
    private var mCurrentPosition: Int = 0
    private var mRoleType: Int = 0
    private lateinit var mRequireFragment: RoleRequireShrinkFragment
    private var mFragmentList: MutableList<BaseFragment> = mutableListOf()

    // User type read from shared preferences; the value 2 hides the bottom bar on page 0.
    private var userType: Int? = -1
    private lateinit var mRequireId: String
    private lateinit var mCrewId: String
    private var mRequireInfo: ActorRequireInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_leader_state
    override fun getProvide(): LifecycleProvider<ActivityEvent> = this
    override fun initView() {
        showToolbarBack()

        // These extras must be present, since mRequireId and mCrewId are lateinit and are read
        // later.
        mRoleType = intent.extras.getInt(IntentKey.ROLE_TYPE)
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mCrewId = intent.extras.getString(IntentKey.CREW_ID)

        userType =
            SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USER_TYPE)
        // A limit of 4 with four pages keeps every status fragment alive, so the refresh loops
        // reach pages that are not on screen.
        vpStatePager.setOffscreenPageLimit(4)
        tlStateTab.setupWithViewPager(vpStatePager)
        // The presenter is given the requirement id; the loaded requirement arrives in
        // showRequireInfo, which builds the pages.
        mPresenter?.init(mRequireId)

        initFragment()
    }

    override fun bindView() {
        // This sets up the bar for page 0, the page shown first, using the same rule as
        // onPageSelected for position 0.
        if (userType == 2) {
            llStateBottom.visibility = View.GONE
        } else {
            llStateBottom.visibility = View.VISIBLE
            setIsSelect(false)
        }
        vpStatePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                // Each page decides whether the bar shows and what the next button says. The next
                // button is disabled again until the page reports a selection through setIsSelect.
                when (position) {
                    0 -> {
                        if (userType == 2) {
                            llStateBottom.visibility = View.GONE
                        } else {
                            llStateBottom.visibility = View.VISIBLE
                            tvStateNext.text = "一键认领"
                            setIsSelect(false)
                        }
                    }
                    1 -> {
                        llStateBottom.visibility = View.GONE
                    }
                    2 -> {
                        llStateBottom.visibility = View.VISIBLE
                        tvStateNext.text = "一键收工"
                        setIsSelect(false)
                    }
                    3 -> {
                        llStateBottom.visibility = View.GONE
                    }
                }

                // This cast assumes every entry is a LeaderToolsFragment, which holds for the
                // lists built by showTemporary and showProfessional.
                val fragment = mFragmentList[position] as LeaderToolsFragment
                fragment.isAll()
            }
        })
        tvStateNext.setOnClickListener {
            //下一步
            val fragment = mFragmentList[mCurrentPosition] as LeaderToolsFragment
            // Copies the current page's selection into an ArrayList so it can go into a Bundle as
            // parcelables.
            var leadList: ArrayList<Parcelable> = ArrayList(fragment.getSelectList())
            if (leadList.isEmpty()) {
                showToast("请选择演员")
                return@setOnClickListener
            }
            var bundle = Bundle()
            bundle.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, leadList)
            when {
                // On page 2, the selection goes to LeaderKnockOffActivity with request code 6666,
                // and onActivityResult refreshes on return. Other positions send a status update
                // through the presenter.
                mCurrentPosition == 2 -> {
                    enterNextForResult(LeaderKnockOffActivity::class.java, 6666, bundle)
                }
                mCurrentPosition == 3 -> {

                }
                else -> {
                    // joins "applyId_leadUserNo" pairs with commas
                    val bufferApplyId = StringBuffer()
                    // For example, apply ids 12 and 15 with lead user numbers 7 and 9 give
                    // "12_7,15_9".
                    for (i in leadList.indices) {
                        if (i != 0) {
                            bufferApplyId.append(",")
                        }
                        bufferApplyId.append(
                            (leadList[i] as ActorListByStatus).actor_apply_id
                                .toString() + "_" + (leadList[i] as ActorListByStatus).lead_user_no
                        )
                    }
                    // Sends status 1 with the joined ids. The refresh afterwards depends on the
                    // presenter calling refresh or the fragments calling dataChange.
                    mPresenter?.updateActorApplyStatusByLeader(1, bufferApplyId.toString())
                }
            }
        }
        // The icon and its text label share one handler. selectAllView flips the icon, and the
        // next button is then enabled exactly when everything is selected.
        ivStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }
        tvStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }
    }

    // isSelectAll is the icon state before the flip, so the fragment receives the new state. For
    // example, if the icon was false, it becomes true and selectAll(true) is called.
    private fun selectAllView(isSelectAll: Boolean) {
        ivStateSelect.isSelected = !ivStateSelect.isSelected
        val fragment = mFragmentList[mCurrentPosition] as LeaderToolsFragment
        fragment.selectAll(!isSelectAll)
    }

    fun setIsSelect(isSelect: Boolean) {
        tvStateNext.isEnabled = isSelect
    }

    // Puts the requirement summary fragment into its container, passing the intent extras plus
    // CAN_SHRINK = 1 as its arguments.
    private fun initFragment() {
        mRequireFragment = RoleRequireShrinkFragment()
        val bundle = intent.extras
        bundle.putInt(IntentKey.CAN_SHRINK, 1)
        mRequireFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.flRequireContainer, mRequireFragment)
            .commit()
    }

    // Builds four fragments whose ACTOR_STATE equals their page index, all sharing the requirement
    // id and loaded info. A new adapter replaces the old page set.
    private fun showTemporary() {
        mFragmentList = mutableListOf()
        for (i in 0..3) {
            val fragment = LeaderToolsFragment()
            val bundle = Bundle()
            bundle.putInt(IntentKey.ACTOR_STATE, i)
            bundle.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            bundle.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        vpStatePager.adapter = ToolsStatePagerAdapter(supportFragmentManager, mFragmentList)
    }

    // Lets a fragment update the select-all icon when its own selection changes, without touching
    // the fragment again.
    override fun selectAllTemporary(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }

    private fun showProfessional() {
        mFragmentList = mutableListOf()
        for (i in 0..3) {
            val fragment = LeaderToolsFragment()
            val bundle = Bundle()
            bundle.putInt(IntentKey.ACTOR_STATE, i)
            bundle.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            bundle.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        vpStatePager.adapter = ToolsStatePagerAdapter(supportFragmentManager, mFragmentList)
    }

    override fun selectAllProfessional(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }

    // A role type of 1 picks showTemporary, and any other value picks showProfessional. Both
    // create the pager pages here.
    override fun showRequireInfo(info: ActorRequireInfo?) {
        mRequireInfo = info
        if (mRoleType == 1) {
            showTemporary()
        } else {
            showProfessional()
        }
    }

    // Jumps the pager to the page whose index matches the given state; onPageSelected then updates
    // the bar.
    override fun showTemState(state: Int) {
        vpStatePager.currentItem = state
    }

    // Any data change on one page reloads all pages, because a status change moves actors between
    // pages.
    override fun dataChange() {
        mFragmentList.forEach {
            (it as? LeaderToolsFragment)?.refresh()
        }
    }

    override fun refresh() {
        mFragmentList.forEach {
            (it as? LeaderToolsFragment)?.refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result refreshes every page, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            mFragmentList.forEach {
                (it as? LeaderToolsFragment)?.refresh()
            }
        }
    }

}
