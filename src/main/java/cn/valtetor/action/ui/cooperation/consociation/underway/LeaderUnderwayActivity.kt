/*
 * Shows the progress of one actor requirement as three pages of actors, one page per state, and
 * lets a leader pick actors on the second or third page and send them on to the knock-off or
 * settlement screen. initView reads the role type, requirement id and crew id from the intent,
 * asks the presenter for the requirement and places the collapsible requirement fragment. The
 * presenter's showRequireInfo call then builds the three pages. Page changes and the select-all
 * controls keep the bottom bar, the select-all icon and the next button matched to the fragment on
 * the current page. A RESULT_OK reply or a dataChange callback refreshes every page.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.ActorStatePagerAdapter
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import cn.valtetor.action.ui.cooperation.consociation.settle.single.LeaderSettleSingleActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.professional.LeaderUnderwayProfessionalFragment
import cn.valtetor.action.ui.cooperation.consociation.underway.temporary.LeaderUnderwayTemporaryFragment
import cn.valtetor.action.ui.information.role.shrink.RoleRequireShrinkFragment

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_leader_state.*

/**
 * 进度管理
 */
class LeaderUnderwayActivity : BaseMvpActivity<LeaderUnderwayContract.View, LeaderUnderwayPresenter>(),
        LeaderUnderwayContract.View,
        LeaderUnderwayProfessionalFragment.OnSelectAllListener,
        LeaderUnderwayTemporaryFragment.OnDataChangeListener,
        LeaderUnderwayTemporaryFragment.OnSelectAllListener,
        LeaderUnderwayTemporaryFragment.OnTemporaryStateListener,
        RoleRequireShrinkFragment.OnCrewInfoListener {

    private var mRoleType: Int = 0// 演员服务类型
    private lateinit var mRequireId: String // 演员需求id
    private lateinit var mCrewId: String // 剧组id
    // Null until the presenter calls showRequireInfo. It is handed to every page, and the third
    // page's button opens settlement only once it is set.
    private var mRequireInfo: ActorRequireInfo? = null
    private lateinit var mRequireFragment: RoleRequireShrinkFragment
    // The list index equals the pager position. It stays empty until showRequireInfo fills it, and
    // the page and button handlers index into it by position, so they depend on that call having
    // happened first.
    private var mFragmentList: MutableList<BaseFragment> = arrayListOf()
    // Updated only in onPageSelected. Button clicks and select-all use it to find the fragment
    // that is showing.
    private var mCurrentPosition: Int = 0 // 当前位置
    private var mAllCount: Int = 0 // 全部count


    override fun getLayoutId(): Int {
        return R.layout.activity_leader_state
    }

    override fun initView() {
        showToolbarBack()

        // Role type 1 or 2 drives the branches below. With any other value, the page and button
        // handlers change only the bottom bar and do nothing else.
        mRoleType = intent.extras.getInt(IntentKey.ROLE_TYPE)
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mCrewId = intent.extras.getString(IntentKey.CREW_ID)

        // With three pages, a limit of 3 keeps every page's fragment alive while the user swipes.
        // Refreshes and the selection of a page that is not showing then still reach a live
        // fragment.
        vpStatePager.offscreenPageLimit = 3
        tlStateTab.setupWithViewPager(vpStatePager)

        // Only starts loading the requirement. The pages are built later, when the presenter
        // answers through showRequireInfo.
        mPresenter?.init(mRequireId)

        initFragment()
    }

    override fun bindView() {
        vpStatePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 has no action, so the bottom bar is hidden. Pages 1 and 2 show it with the
            // knock-off or settlement label and disable the next button until a new selection
            // enables it.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                when (position) {
                    0-> {
                        llStateBottom.visibility = View.GONE
                    }
                    1 -> {
                        llStateBottom.visibility = View.VISIBLE
                        tvStateNext.text = "申请收工"
                        setIsSelect(false)
                    }
                    2 -> {
                        llStateBottom.visibility = View.VISIBLE
                        tvStateNext.text = "申请结算"
                        setIsSelect(false)
                    }
                }
                // Asks the newly shown page's fragment isAll(), so it can report its select-all
                // state back through the listener callbacks below.
                when (mRoleType) {
                // 临演
                    1 -> {
                        (mFragmentList[position] as LeaderUnderwayTemporaryFragment)
                                .isAll()
                    }
                // 群演
                    2 -> {
                        (mFragmentList[position] as LeaderUnderwayTemporaryFragment)
                                .isAll()
                    }
                }
            }
        })

        tvStateNext.setOnClickListener {
            when (mRoleType) {
            // 临演
                1 -> {
                    // Joins the selected user numbers with commas. For example, 11, 12 and 13 give
                    // "11,12,13": the first pass sees null, which TextUtils.isEmpty treats as
                    // empty, and each later pass appends.
                    var userNos: String? = null
                    val selectList = (mFragmentList[mCurrentPosition] as LeaderUnderwayTemporaryFragment)
                            .getSelectList()
                    if (selectList.isEmpty()) {
                        showToast("请选择演员")
                        return@setOnClickListener
                    }

                    for (i in 0 until selectList.size) {
                        if (TextUtils.isEmpty(userNos)) {
                            userNos = selectList[i].user_no.toString()
                        } else {
                            userNos += "," + selectList[i].user_no
                        }
                    }
                    val b = Bundle()
                    b.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, selectList)
                    // Page 1 opens knock-off with request code 6666, and a RESULT_OK reply
                    // refreshes the pages in onActivityResult. Page 2 settles this one role
                    // (LeaderSettleSingleActivity reads the list, the role and its info) and
                    // proceeds only once mRequireInfo has arrived; before that, the click does nothing.
                    if (mCurrentPosition == 1) {
                        enterNextForResult(LeaderKnockOffActivity::class.java, 6666, b)

                    } else if (mCurrentPosition == 2 && mRequireInfo != null) {
                        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                        b.putString(IntentKey.CREW_ID, mCrewId)
                        b.putString(IntentKey.USER_NO, userNos)
                        b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
                        b.putInt(IntentKey.ROLE_TYPE, 1)
                        enterNext(LeaderSettleSingleActivity::class.java, b)
                    }
                }
            // 群演
                2 -> {
                    var userNos: String? = null
                    val selectList = (mFragmentList[mCurrentPosition] as LeaderUnderwayTemporaryFragment)
                            .getSelectList()
                    if (selectList.isEmpty()) {
                        showToast("请选择演员")
                        return@setOnClickListener
                    }

                    for (i in 0 until selectList.size) {
                        if (TextUtils.isEmpty(userNos)) {
                            userNos = selectList[i].user_no.toString()
                        } else {
                            userNos += "," + selectList[i].user_no
                        }
                    }
                    val b = Bundle()
                    b.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, selectList)
                    // Same flow as role type 1. The only difference is that the knock-off screen
                    // also receives APPLY_COUNT set to 1.
                    if (mCurrentPosition == 1) {
                        b.putInt(IntentKey.APPLY_COUNT, 1)
                        enterNextForResult(LeaderKnockOffActivity::class.java, 6666, b)

                    } else if (mCurrentPosition == 2 && mRequireInfo != null) {
                        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                        b.putString(IntentKey.CREW_ID, mCrewId)
                        b.putString(IntentKey.USER_NO, userNos)
                        b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
                        b.putInt(IntentKey.ROLE_TYPE, 2)
                        enterNext(LeaderSettleSingleActivity::class.java, b)
                    }
                }
            }
        }

        // The icon and its label act the same. Each flips the select-all state, applies it to the
        // current page, and enables the next button only when everything is now selected.
        ivStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }

        tvStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }
    }

    private fun selectAllView(isSelectAll: Boolean) {
        // The state is flipped first, but the argument holds the old value, so
        // selectAll(!isSelectAll) passes the new state. For example, if the icon was unselected,
        // it becomes selected and the page gets selectAll(true).
        ivStateSelect.isSelected = !ivStateSelect.isSelected
        when (mRoleType) {
        // 临演
            1 -> {
                (mFragmentList[mCurrentPosition] as LeaderUnderwayTemporaryFragment)
                        .selectAll(!isSelectAll)
            }
        // 群演
            2 -> {
                (mFragmentList[mCurrentPosition] as LeaderUnderwayTemporaryFragment)
                        .selectAll(!isSelectAll)
            }
        }
    }

    // Public, so the page fragments or other callers can enable the next button when actors are
    // selected and disable it when none are.
    fun setIsSelect(isSelect: Boolean) {
        tvStateNext.isEnabled = isSelect
    }

    private fun initFragment() {
        mRequireFragment = RoleRequireShrinkFragment()
        val b = intent.extras
        // Reuses the activity's own extras as the fragment's arguments, adding CAN_SHRINK set to
        // 1.
        b.putInt(IntentKey.CAN_SHRINK, 1)
        mRequireFragment.arguments = b

        supportFragmentManager.beginTransaction()
                .replace(R.id.flRequireContainer, mRequireFragment)
                .commit()
    }

    // Builds three pages with ACTOR_STATE set to 1, 2 and 3, which map to pager positions 0, 1 and
    // 2. Each page also gets the requirement id and the possibly null info. A new adapter replaces
    // any earlier one, so repeated calls rebuild the pages.
    private fun showTemporary() {
        mFragmentList = arrayListOf()
         for (i in 1..3) {
             val fragment = LeaderUnderwayTemporaryFragment()
             val b = Bundle()
             b.putInt(IntentKey.ACTOR_STATE, i)
             b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
             b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
             fragment.arguments = b
             mFragmentList.add(fragment)
         }
        vpStatePager.adapter = ActorStatePagerAdapter(supportFragmentManager, mFragmentList)
    }

    // Builds the same three LeaderUnderwayTemporaryFragment pages as showTemporary, in the same
    // order. The button and page handlers cast to that type for role type 2.
    private fun showProfessional() {
        mFragmentList = arrayListOf()
        for (i in 1..3) {
            val fragment = LeaderUnderwayTemporaryFragment()
            val b = Bundle()
            b.putInt(IntentKey.ACTOR_STATE, i)
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
            fragment.arguments = b
            mFragmentList.add(fragment)
        }
        vpStatePager.adapter = ActorStatePagerAdapter(supportFragmentManager, mFragmentList)
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    // Only syncs the select-all icon. Unlike the icon click, it leaves the next button's enabled
    // state alone.
    override fun selectAllProfessional(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }

    override fun selectAllTemporary(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }

    // Called by the presenter with the loaded requirement. Role type 1 picks showTemporary and
    // every other value picks showProfessional. Either way the pages are built only from this
    // point.
    override fun showRequireInfo(info: ActorRequireInfo?) {
        mRequireInfo = info

        if (mRoleType == 1) {
            showTemporary()
        } else {
            showProfessional()
        }
    }

    override fun showTemState(state: Int) {
        // States are numbered from 1 and pages from 0, so state 1 shows page 0 and state 3 shows
        // page 2. Changing the item fires onPageSelected, which updates the position and the
        // bottom bar.
        vpStatePager.currentItem = state - 1
    }

    override fun dataChange() {
         // Refreshes every page, not just the one that reported the change, because an actor's
         // state change can move that actor onto another page.
         for (fragment: BaseFragment in mFragmentList) {
             if (fragment is LeaderUnderwayTemporaryFragment) {
                 fragment.refresh()
             }
         }
    }

    // Intentionally has no body. Page refreshes go through dataChange and onActivityResult
    // instead.
    override fun refresh() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            // Any RESULT_OK reply refreshes all pages, whatever the request code. Here, that
            // covers the knock-off screen started with 6666.
            if (resultCode == Activity.RESULT_OK) {
                for (fragment: BaseFragment in mFragmentList) {
                    if (fragment is LeaderUnderwayTemporaryFragment) {
                        fragment.refresh()
                    }
                }
            }
    }
}
