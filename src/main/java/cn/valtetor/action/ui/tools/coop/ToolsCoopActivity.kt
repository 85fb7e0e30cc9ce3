/*
 * Shows one crew's cooperation schedule as tabbed pages and lets the user pick entries on the
 * current page to send to multi-person settlement. initView reads the crew from the intent extras,
 * fills the header and asks the presenter for the list. The presenter then calls
 * showCrewScheduleList, which builds one UserStateFragment per schedule time. mSelectPosition,
 * kept current by the page listener, decides which fragment select-all, refreshList and
 * applySettle act on. EventBus is registered in initView and unregistered in onDestroy; refresh
 * events and the fragment's dataChange callback send the presenter to reload.
 */
package cn.valtetor.action.ui.tools.coop

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.ui.cooperation.CooperationCrewSchedule
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleTime
import cn.valtetor.action.ui.cooperation.consociation.ConsociationContract
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshAllModel
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshModel
import cn.valtetor.action.ui.cooperation.consociation.ConsociationPagerAdapter
import cn.valtetor.action.ui.cooperation.consociation.ConsociationPresenter
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.LeaderSettleMultipleActivity
import cn.valtetor.action.ui.cooperation.consociation.state.UserStateFragment
import cn.valtetor.action.ui.crew.CrewDetail

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_tools_coop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToolsCoopActivity : BaseMvpActivity<ConsociationContract.View, ConsociationPresenter>(), ConsociationContract.View, UserStateFragment.OnDataChangeListener {

    /**
     * Set from the CREW_INFO extra in initView; reading it before initView runs throws, because it
     * is lateinit.
     */
    private lateinit var mInfo: CooperationCrew
    private lateinit var mCrewId: String

    private var mCrewInfo: CrewDetail? = null
    /**
     * Filled from the INFO_TYPE extra, which defaults to 4. It is passed to the presenter and
     * copied into every page's arguments.
     */
    private var mType = -1

    /**
     * Index of the visible page; it starts at 0 and is only updated by onPageSelected.
     */
    private var mSelectPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_tools_coop
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        showToolbarBack()

        mType = intent.extras.getInt(IntentKey.INFO_TYPE, 4)
        mInfo = intent.extras.getParcelable(IntentKey.CREW_INFO)
        mCrewId = mInfo.crew_id

        crewName.text = mInfo.crew_name
        // Maps the numeric crew_type to a label; for example, type 3 with theme "Spring" gives the
        // cinema-movie string + " | Spring", and unknown types fall to the others string.
        crewTheme.text = when (mInfo.crew_type) {
            1 -> getString(R.string.string_tv_drama)
            2 -> getString(R.string.string_net_drama)
            3 -> getString(R.string.string_cinema_movie)
            4 -> getString(R.string.string_net_movie)
            5 -> getString(R.string.string_tv_shows)
            6 -> getString(R.string.string_stage_shows)
            else -> getString(R.string.string_others)
        }.plus(" | ").plus(mInfo.crew_theme)
        // init must run before getCoopList so the presenter has the crew id and type when it
        // loads.
        mPresenter?.init(mCrewId, mType)
        mPresenter?.getCoopList()
    }

    override fun bindView() {
        //选项卡切换
        vpConsociationPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

                }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

            override fun onPageSelected(position: Int) {
                mSelectPosition = position
            }

        })

        // The icon and the text do the same thing; after toggling, the complete button is enabled
        // only while select-all is on.
        ivConsociationSelectAll.setOnClickListener {
            selectAll()
            tvConsociationComplete.isEnabled = ivConsociationSelectAll.isSelected
        }
        tvConsociationSelectAll.setOnClickListener {
            selectAll()
            tvConsociationComplete.isEnabled = ivConsociationSelectAll.isSelected
        }
        // Starts disabled, so nothing can be settled before a selection exists.
        tvConsociationComplete.isEnabled = false
        tvConsociationComplete.setOnClickListener {
            applySettle()
        }
    }

    private fun selectAll() {
        val vpAdapter = vpConsociationPager.adapter as ConsociationPagerAdapter
        // With no pages, or a position past the last page, it returns without flipping the icon,
        // so the icon and the fragment stay in step.
        if (vpAdapter.count == 0 || mSelectPosition >= vpAdapter.count) return
        // Flipped first, so the fragment below receives the new state rather than the old one.
        ivConsociationSelectAll.isSelected = !ivConsociationSelectAll.isSelected
        val fragment = vpAdapter.getItem(mSelectPosition) as UserStateFragment
        fragment.selectAll(ivConsociationSelectAll.isSelected)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun showBottom(isShow: Boolean) {
        // INVISIBLE hides the bar but keeps its space, so the pager does not resize.
        llConsociationBottom.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun showCrewScheduleList(modelList: ArrayList<CrewCoopScheduleTime>) {
        val fragmentList = ArrayList<Fragment>()
        val titleList = ArrayList<String>()

        // Each schedule time becomes one tab titled by its create_time. Its fragment gets the
        // type, the tools flag, both salaries (0 while mCrewInfo is null) and that time's
        // children.
        modelList.forEach {
                    titleList.add(it.create_time)

                    val fragment = UserStateFragment()
                    val b = Bundle()
                    b.putInt(IntentKey.INFO_TYPE, mType)
                    b.putString(IntentKey.IS_TOOLS, "1")
                    b.putInt(IntentKey.SALARY_TEMPORARY, mCrewInfo?.tActorSalary ?: 0)
                    b.putInt(IntentKey.SALARY_LEADER, mCrewInfo?.leaderSalary ?: 0)
                    b.putParcelableArrayList(IntentKey.RECRUIT_LIST, it.children)
                    fragment.arguments = b
                    fragmentList.add(fragment)
                }

        (modelList.lastOrNull()?.children?.firstOrNull() as? CooperationCrewSchedule)?.let { Log.e("addItemClickListener", it.schedule_type.toString() + "-----0") }

        // A fresh adapter replaces all pages on every load, and the tab strip is then bound to it
        // again.
        vpConsociationPager.adapter = ConsociationPagerAdapter(this.supportFragmentManager, fragmentList, titleList)
        film_tab.setupWithViewPager(vpConsociationPager)

        mPresenter?.setCurrent(modelList)
    }

    override fun refreshList(modelList: ArrayList<CrewCoopScheduleTime>) {
        // Refreshes only the visible page, so modelList must be in the same order as the pages and
        // hold at least mSelectPosition + 1 items.
        val vpAdapter = vpConsociationPager.adapter as ConsociationPagerAdapter
        (vpAdapter.getItem(mSelectPosition) as UserStateFragment).refreshData(modelList[mSelectPosition].children)
    }

    fun setIsSelect(isSelect: Boolean) {
        tvConsociationComplete.isEnabled = isSelect
    }

    /**
     * Delivered on the main thread, and acts only when the event's isFresh is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fresh(model: ConsociationFreshModel) {
        if (model.isFresh) {
            mPresenter?.freshCrewList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshAll(model: ConsociationFreshAllModel) {
        if (model.isFresh) {
            mPresenter?.getCrewList()
        }
    }

    override fun showCurrentDay(current: Int) {
        vpConsociationPager.currentItem = current
    }

    private fun applySettle() {
        // Both ids are built as comma-separated strings, starting from null.
        var actorRequireId: String? = null
        var userNo: String? = null

        val vpAdapter = vpConsociationPager.adapter as ConsociationPagerAdapter
        val fragment = vpAdapter.getItem(mSelectPosition) as UserStateFragment
        // The !! throws if the page's adapter has not been created yet.
        val adapter = fragment.mAdapter!!

        val selectList = adapter.getSettleList()
        // Only entries with schedule_type 4 add their actor_require_id. For example, selected A
        // (type 4, id 7) and B (type 2, id 9) give "7".
        selectList.filter { it.schedule_type.toInt() == 4 }.map { it.actor_require_id }.forEach { actorRequireId = if (TextUtils.isEmpty(actorRequireId)) it else "$actorRequireId,$it" }

        if (TextUtils.isEmpty(actorRequireId)) {
            showToast("没有可以结算角色")
        } else {
            // Unlike the ids, user_nos come from every selected entry; with A users "u1" and B
            // users "u2", userNo becomes "u1,u2".
            for (i in selectList.indices) {
                userNo = if (TextUtils.isEmpty(userNo)) {
                    selectList[i].user_nos
                } else {
                    "$userNo,${selectList[i].user_nos}"
                }
            }
            val b = Bundle()
            b.putString(IntentKey.ACTOR_REQUIRE_ID, actorRequireId)
            b.putString(IntentKey.USER_NO, userNo)
            b.putString(IntentKey.CREW_ID, mCrewId)
            enterNext(LeaderSettleMultipleActivity::class.java, b)
        }
    }

    /**
     * Called back by UserStateFragment through OnDataChangeListener, and reloads the schedule list
     * through the presenter.
     */
    override fun dataChange() {
        if (mInfo != null) {
            mPresenter?.getCoopList()
        } else {
            srlRefresh.isRefreshing = false
        }
    }
}
