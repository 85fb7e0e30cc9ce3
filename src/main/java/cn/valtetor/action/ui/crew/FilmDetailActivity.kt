/*
 * Shows a crew's detail screen, with the crew info fragment on top and below it a tabbed ViewPager
 * that holds one RecruitListFragment per schedule entry the presenter returns. Loading runs in two
 * steps: initView asks the presenter for crew info, and loadSucceed stores the detail and requests
 * the schedule list. showCrewScheduleList then rebuilds every page and lets the presenter choose
 * the current day. onResume, onDataFresh and EventBus refresh events reload the list again. For
 * director users, the select-all icon and the next-step button act on the fragment of the page
 * currently shown, which leads to the settlement screen.
 */
package cn.valtetor.action.ui.crew

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.empty.CrewEmptyFragment
import cn.valtetor.action.ui.crew.settle.DirectorSettleActivity
import cn.valtetor.action.ui.crew.state.RecruitListFragment
import cn.valtetor.action.ui.information.crew.CrewInfoFragment
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilmDetailActivity : BaseMvpActivity<FilmDetailContract.View, FilmDetialPresenter>(), FilmDetailContract.View, CrewInfoFragment.OnCrewLoadListener, RecruitListFragment.OnDataChangeListener {

    private var mWinTag: Int = 0
    private var mFragmentSize: Int = 0//Fragment界面数
    private val mTitleList = mutableListOf<String>()
    /**
     * Page index equals list index, because the adapter is built from this list, so the click
     * handlers look up fragments with the ViewPager's currentItem.
     */
    private var mFragmentList = mutableListOf<RecruitListFragment>()
    private lateinit var apbLp: AppBarLayout.LayoutParams
    /**
     * Stays null when the USER_NO extra is missing or empty; it is passed to every schedule
     * request and to each page.
     */
    private var leadUserNo: String? = null
    private lateinit var crewId: String
    private var isMy: Int = 0
    /**
     * Null until loadSucceed runs; until then pages get salary 0 and showEmpty does not add the
     * empty fragment.
     */
    private var mCrewDetail: CrewDetail? = null
    /**
     * Gates the select-all toggle, the next-step click and the bottom bar.
     */
    private var mIsDirector: Boolean = false  //用来判断是否是导演组的
    private lateinit var mMetrics: DisplayMetrics

    override fun getLayoutId(): Int = R.layout.activity_film_detail

    override fun initView() {
        crewId = intent.extras.getString(IntentKey.CREW_ID)
        val userNo = intent.extras.getString(IntentKey.USER_NO)
        if (userNo != null && userNo != "") leadUserNo = userNo
        isMy = intent.extras.getInt(IntentKey.IS_MY, 0)
        // The !! throws if SPUtils returns no instance for the user-info preferences.
        mIsDirector = SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USER_TYPE) == 1
        Logger.i("isMy: $isMy")
        showToolbarBack()
        val tablayout = findViewById<TabLayout>(R.id.film_tab)
        val viewPager = findViewById<ViewPager>(R.id.film_page)
        tablayout.setupWithViewPager(viewPager)
        // Only crew info is requested here; the schedule list follows from loadSucceed and
        // onResume.
        mPresenter?.getCrewInfo(crewId)
        val tv_canNext = findViewById<TextView>(R.id.film_next_step_tv)
        tv_canNext.isEnabled = true
        val iv_selectAll = findViewById<ImageView>(R.id.film_select_all_iv)
        iv_selectAll.isSelected = false
        // Keeps up to five pages on each side alive, so selections in off-screen fragments survive
        // swiping.
        viewPager.offscreenPageLimit = 5
        val ctlCollapsing = findViewById<CollapsingToolbarLayout>(R.id.ctlCollapsing)
        apbLp = ctlCollapsing.layoutParams as AppBarLayout.LayoutParams
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(mMetrics)
        val screenHeight = mMetrics.heightPixels
        val ablAppBar = findViewById<AppBarLayout>(R.id.ablAppBar)
        // The app bar's height is only known once it has been laid out, so the empty container is
        // sized just before the first draw, e.g. 1920 screen px minus a 600 px bar gives 1320.
        ablAppBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the sizing runs only once.
                findViewById<AppBarLayout>(R.id.ablAppBar).viewTreeObserver.removeOnPreDrawListener(this)
                val appHeight = findViewById<AppBarLayout>(R.id.ablAppBar).height
                val lp = findViewById<FrameLayout>(R.id.flEmptyContainer).layoutParams
                lp.height = screenHeight - appHeight
                return true
            }

        })
        val crewInfoFragment = CrewInfoFragment()
        crewInfoFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, crewInfoFragment).commit()

    }

    override fun bindView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.film_filtrate).setOnClickListener(FilmFiltrateClickListener(this@FilmDetailActivity))
        findViewById<ImageView>(R.id.film_select_all_iv).setOnClickListener {
            if (mIsDirector) {
                findViewById<ImageView>(R.id.film_select_all_iv).isSelected = !findViewById<ImageView>(R.id.film_select_all_iv).isSelected
                // Flips the icon first, then passes its new state to the current page's fragment.
                mFragmentList[findViewById<ViewPager>(R.id.film_page).currentItem].selectAll(findViewById<ImageView>(R.id.film_select_all_iv).isSelected)
            }
        }
        findViewById<TextView>(R.id.film_next_step_tv).setOnClickListener {
            if (mIsDirector) {
                val selectItems = mFragmentList[findViewById<ViewPager>(R.id.film_page).currentItem].getSelectItems()
                val requireIdStr = mutableListOf<Int>()
                for (i in selectItems.indices) {
                    val model = selectItems[i]
                    // Only items whose schedule_type parses to 3 are collected; parseInt throws if
                    // the value is not numeric.
                    if (Integer.parseInt(model.schedule_type) == 3) {
                        requireIdStr.add(i)
                    }
                }
                var requireIds: String? = null
                // Joins the ids with commas, e.g. 12 then 15 gives "12,15"; with no matches the
                // string stays null and the toast is shown instead.
                requireIdStr.map { selectItems[it].actor_require_id }.forEach {
                    requireIds = if (TextUtils.isEmpty(requireIds))
                        it
                    else
                        "$requireIds,$it"
                }
                if (TextUtils.isEmpty(requireIds)) {
                    showToast("没有待结算演员")
                } else {
                    val b = Bundle()
                    b.putString(IntentKey.CREW_ID, crewId)
                    b.putString(IntentKey.ACTOR_REQUIRE_ID, requireIds)
                    enterNext(DirectorSettleActivity::class.java, b)  //结算详情
                }
            }
        }
        findViewById<ViewPager>(R.id.film_page).addOnPageChangeListener(FilmPageChangeListener())
        findViewById<LinearLayout>(R.id.film_bottom_ll).setOnClickListener(FilmBottomClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override val lifecycleProvider: LifecycleProvider<ActivityEvent> get() = this

    /**
     * Pages are rebuilt from scratch on every load, and each one gets the crew salaries, its own
     * children list, isMy and leadUserNo.
     */
    override fun showCrewScheduleList(modelList: ArrayList<ContinueTime>) {
        mTitleList.clear()
        mFragmentList.clear()
        for (list in modelList) {
            mTitleList.add(list.create_time)
            val fragment = RecruitListFragment()
            val b = Bundle()
            b.putInt(IntentKey.SALARY_TEMPORARY, mCrewDetail?.tActorSalary ?: 0)
            b.putInt(IntentKey.SALARY_LEADER, mCrewDetail?.leaderSalary ?: 0)
            b.putParcelableArrayList(IntentKey.RECRUIT_LIST, list.children)
            b.putInt(IntentKey.IS_MY, isMy)
            b.putString(IntentKey.USER_NO, leadUserNo)
            fragment.arguments = b
            mFragmentList.add(fragment)
        }
        mFragmentSize = mFragmentList.size
        // A new adapter is set every time; afterwards the presenter picks the page to show through
        // showCurrentDay.
        findViewById<ViewPager>(R.id.film_page).adapter = DatePageAdapter(supportFragmentManager, mFragmentList, mTitleList)
        findViewById<ViewPager>(R.id.film_page).adapter!!.notifyDataSetChanged()
        mPresenter?.showCurrent(modelList)
    }

    override fun showEmpty(isShow: Boolean) {
        // isShow true means the schedule pager is shown; false hides it in favour of the empty
        // container.
        findViewById<LinearLayout>(R.id.llPager).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        findViewById<TabLayout>(R.id.film_tab).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        // The settlement bar only appears for a director viewing their own crew (isMy == 1) with
        // schedules present.
        findViewById<LinearLayout>(R.id.film_bottom_ll).visibility =
                if (isShow && mIsDirector && isMy == 1)
                    View.VISIBLE
                else
                    View.INVISIBLE//结算显示
        // With a list, the header collapses as it scrolls away; with nothing shown, it only snaps.
        apbLp.scrollFlags =
                if (isShow)
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                else
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        //显示空白页，并把剧组详情传给它；剧组详情未到时，详情到后（loadSucceed）重新加载排期时再显示
        if (!isShow && mCrewDetail != null) {
            val bundle = intent.extras
            bundle.putSerializable(IntentKey.CREW_DETAIL, mCrewDetail)
            val crewEmptyFragment = CrewEmptyFragment()
            crewEmptyFragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.flContainerEmpty, crewEmptyFragment).commit()
        }
    }

    override fun showBottom() {
        findViewById<LinearLayout>(R.id.film_filtrate).visibility = View.GONE
    }

    /**
     * Only the current page's fragment is refreshed, using the entry of model at the same index,
     * so model must have at least currentItem + 1 entries.
     */
    override fun refreshScheduleList(model: ArrayList<ContinueTime>) {
        findViewById<ViewPager>(R.id.film_page).adapter!!.notifyDataSetChanged()
        mFragmentList[findViewById<ViewPager>(R.id.film_page).currentItem].refresh(model[findViewById<ViewPager>(R.id.film_page).currentItem].children)
    }

    /**
     * The schedules are reloaded once the detail arrives, so the pages get real salaries and the
     * empty page can be shown.
     */
    override fun loadSucceed(model: CrewDetail) {
        mCrewDetail = model
        mPresenter?.getCrewScheduleList("", leadUserNo)
    }

    override fun showCurrentDay(current: Int) {
        findViewById<ViewPager>(R.id.film_page).currentItem = current
    }

    /**
     * An empty filter result disables both next step and select all.
     */
    override fun showFilterEmpty(isNotEmpty: Boolean) {
        findViewById<TextView>(R.id.film_next_step_tv).isEnabled = isNotEmpty
        findViewById<ImageView>(R.id.film_select_all_iv).isEnabled = isNotEmpty
    }

    override fun showSelectAll(isAll: Boolean) {
        findViewById<ImageView>(R.id.film_select_all_iv).isSelected = isAll
    }

    override fun onDataFresh() {
        mPresenter?.getCrewScheduleList("", leadUserNo)
    }

    //回到界面时重新加载排期列表
    override fun onResume() {
        super.onResume()
        // This also runs on first display, possibly before the crew detail has arrived.
        mPresenter?.getCrewScheduleList("", leadUserNo)
    }

    //是否可以下一步
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun canNextStep(model: NextStepModel) {
        // Children post this event, so the button and the icon follow the page's selection state.
        findViewById<TextView>(R.id.film_next_step_tv).isEnabled = model.canNext
        findViewById<ImageView>(R.id.film_select_all_iv).isSelected = model.selectAll
    }

    //子界面点击刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshModel(model: DitailFreshModel) {
        // Passes null to the presenter and only when the event asks for a refresh.
        if (model.isFresh) mPresenter?.refreshScheduleList(null)
    }
}
