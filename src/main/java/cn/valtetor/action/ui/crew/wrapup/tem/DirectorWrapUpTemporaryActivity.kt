/*
 * Runs the wrap-up screen for temporary actors. It reads the requirement id, head count, lead user
 * number and salary from the launching intent. It builds three WrapStateFragment pages, one per
 * state 1 to 3, and shows them as tabs. The presenter loads the header profile into showMsg,
 * toggles the finish-apply button through showApply and opens the agree-finish screen through
 * goApply. When any fragment reports a data change, every page is refreshed.
 */
package cn.valtetor.action.ui.crew.wrapup.tem

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.agree.DirectorAgreeFinishActivity
import cn.valtetor.action.ui.crew.wrapup.tem.state.WrapStateFragment
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 临时演员结算
 */
class DirectorWrapUpTemporaryActivity : BaseMvpActivity<DirectorWrapUpTemporaryContract.View, DirectorWrapUpTemporaryPresenter>(),
        DirectorWrapUpTemporaryContract.View, WrapStateFragment.OnDataChangeListener {

    /**
     * Confirmed actor count from the intent. It drives the count label, the salary total and each
     * fragment's arguments.
     */
    private var mAllNum = 0
    private lateinit var mRequireId:String
    var sp: SPUtils? = null
    var userNo: Int = 0
    var userType: Int = 0
    val fragmentList: MutableList<WrapStateFragment> = mutableListOf()

    private var mLeadNo:Int = -1
    private var mSalary = -1


    override fun getIntentData() {

        // A missing extras bundle or requirement id throws here. Missing int extras fall back to
        // Bundle's default of 0, which replaces the -1 defaults.
        intent!!.extras!!.apply {
            mRequireId = getString(IntentKey.ACTOR_REQUIRE_ID)!!
            mAllNum = getInt(IntentKey.ALL_NUM)
            mLeadNo = getInt(IntentKey.USER_NO)
            mSalary = getInt(IntentKey.SALARY)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        showToolbarBack()

        findViewById<TextView>(R.id.tvConfirmCount).text = "确认人数: $mAllNum"

        // The total is per-person salary times head count. For example, 200 × 5 shows ¥1000.
        findViewById<TextView>(R.id.wrap_actor_salary_tv).text = "共计: ¥${mSalary * mAllNum} / 工"

        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        userType = sp!!.getInt(C.SP_USER_TYPE)

        // Pages 1, 2 and 3 each get the same arguments apart from WRAP_STATE, so each fragment
        // filters by its own state.
        for (item in 1..3) {
            val fragment = WrapStateFragment()
            val b = Bundle()
            b.putInt(IntentKey.WRAP_STATE, item)
            b.putInt(IntentKey.ALL_NUM, mAllNum)
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putInt(IntentKey.USER_NO,mLeadNo)
            fragment.arguments = b
            fragmentList.add(fragment)
        }

        findViewById<ViewPager>(R.id.wrap_actor_pager_vp).apply {
            // Tab titles come from CommonList.sSignStateList in the same order as the three
            // fragments.
            adapter = DirectorWrapUpTemporaryPagerAdapter(supportFragmentManager, fragmentList, CommonList.sSignStateList)
        }

        findViewById<TabLayout>(R.id.wrap_tab_tl).apply {
            setupWithViewPager(findViewById(R.id.wrap_actor_pager_vp))
        }

        // This runs after the pager is set up, so the presenter's view callbacks can find the
        // layout already in place.
        mPresenter?.init(mRequireId,mLeadNo,mAllNum)
    }

    override fun bindView() {
        findViewById<LinearLayout>(R.id.llFinishApply).setOnClickListener {
            mPresenter?.enterApply()
        }
    }

    override fun onStart() {
        super.onStart()
        // The finish-apply state is reloaded every time the activity becomes visible again,
        // including after returning from the apply screen.
        mPresenter?.getFinishApply()
    }

    override fun getLayoutId(): Int = R.layout.activity_wrap_up_temporary

    override fun lifecycleProvider(): LifecycleProvider<ActivityEvent> = this

    @SuppressLint("SetTextI18n")
    override fun showMsg(model: IdentityInfo) {
        findViewById<TextView>(R.id.tvBasicNickname).text = model.nickname
        // The sex icon is selected only when sex is 0, matching the adapter rows.
        findViewById<ImageView>(R.id.ivBasicSex).isSelected = (model.sex == 0)
        findViewById<TextView>(R.id.tvBasicLocation).text = model.livePlace
        findViewById<TextView>(R.id.tvBasicAge).text = "${model.age}岁"
        GlideLoader.loadCropRound(this, findViewById(R.id.ivBasicAvatar), model.photoUrl ?: "")

        findViewById<ImageView>(R.id.ivBasicAvatar).setOnClickListener {
            enterPersonInfo(model.userNo)
        }

    }

    override fun showApply(isShow: Boolean) {
        findViewById<LinearLayout>(R.id.llFinishApply).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun goApply(b: Bundle) {
        enterNext(DirectorAgreeFinishActivity::class.java,b)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            type_code ->if (data != null && data.extras != null && resultCode == 1) {
                data.extras!!.apply {
                    getString(IntentKey.ORDER_ID)
                }
            }
        }
    }

    /**
     * Called by any WrapStateFragment through OnDataChangeListener. All three pages reload, so an
     * actor moved between states appears correctly on every tab.
     */
    override fun onDataFresh() {
        for (fragment in fragmentList) {
            fragment.refresh()
        }
    }

    companion object {
        val type_code = 0
    }
}
