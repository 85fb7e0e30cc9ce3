/*
 * Shows a crew's information fragment on top and a pager of schedule days below it, with a bottom
 * bar for selecting entries and settling them. After initView starts the presenter and places
 * CrewInfoFragment, loadSucceed stores the crew details and asks for the crew list. The presenter
 * then calls showCrewScheduleList, which builds one page per schedule entry. The select-all,
 * refresh and settle actions all work on the page at mSelectPosition. EventBus refresh events and
 * fragment data changes trigger reloads through the presenter.
 */
package cn.valtetor.action.ui.cooperation.consociation

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleTime
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.LeaderSettleMultipleActivity
import cn.valtetor.action.ui.cooperation.consociation.state.UserStateFragment
import cn.valtetor.action.ui.crew.CrewDetail
import cn.valtetor.action.ui.information.crew.CrewInfoFragment

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsociationActivity : BaseMvpActivity<ConsociationContract.View, ConsociationPresenter>(), ConsociationContract.View, CrewInfoFragment.OnCrewLoadListener, UserStateFragment.OnDataChangeListener {

    override fun getLayoutId(): Int = R.layout.activity_consociation

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the check protects against
        // initView running more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        showToolbarBack()
        // INFO_TYPE falls back to 4 when the key is missing; it is later copied into every page's
        // arguments.
        mType = intent.extras.getInt(IntentKey.INFO_TYPE, 4)
        mCrewId = intent.extras.getString(IntentKey.CREW_ID)
        mPresenter?.init(mCrewId, mType)
        val fragment = CrewInfoFragment()
        // Forwards all of the activity's extras, so the fragment sees the same crew id and type.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    override fun bindView() {
        findViewById<ViewPager>(R.id.vpConsociationPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps track of the visible page, which selectAll, refreshList and applySettle
                // all act on.
                mSelectPosition = position
            }
        })
        findViewById<ImageView>(R.id.ivConsociationSelectAll).setOnClickListener {
            selectAll()
            // The complete button is enabled only while the select-all icon is selected after the
            // toggle.
            findViewById<TextView>(R.id.tvConsociationComplete).isEnabled = findViewById<ImageView>(R.id.ivConsociationSelectAll).isSelected
        }
        findViewById<TextView>(R.id.tvConsociationSelectAll).setOnClickListener {
            selectAll()
            findViewById<TextView>(R.id.tvConsociationComplete).isEnabled = findViewById<ImageView>(R.id.ivConsociationSelectAll).isSelected
        }
        // Starts disabled; only select-all or setIsSelect can enable it.
        findViewById<TextView>(R.id.tvConsociationComplete).isEnabled = false
        findViewById<TextView>(R.id.tvConsociationComplete).setOnClickListener {
            applySettle()
        }
    }

    private fun selectAll() {
        val pager = findViewById<ViewPager>(R.id.vpConsociationPager)
        val adapter = pager.adapter as ConsociationPagerAdapter
        // With no pages, or a position beyond the current page count, nothing is toggled.
        if (adapter.count == 0 || mSelectPosition >= adapter.count) return
        // The icon's selected flag is flipped first, and its new value is then pushed to the
        // current page's fragment.
        findViewById<ImageView>(R.id.ivConsociationSelectAll).isSelected = !findViewById<ImageView>(R.id.ivConsociationSelectAll).isSelected
        (adapter.getItem(mSelectPosition) as UserStateFragment).selectAll(findViewById<ImageView>(R.id.ivConsociationSelectAll).isSelected)
    }


    /**
     * Starts at 0, which matches the pager's first page before any swipe.
     */
    private var mSelectPosition = 0
    private var mType: Int = -1
    private lateinit var mCrewId: String
    /**
     * Stays null until loadSucceed; until then, pages get 0 for both salaries.
     */
    private var mCrewInfo: CrewDetail? = null

    override fun onDestroy() {
        // Pairs with the registration in initView, so no events reach the activity after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun showBottom(isShow: Boolean) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        findViewById<LinearLayout>(R.id.llConsociationBottom).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each schedule entry becomes one UserStateFragment titled by its create_time, with the type,
     * both salaries and that entry's children as arguments.
     */
    override fun showCrewScheduleList(modelList: java.util.ArrayList<CrewCoopScheduleTime>) {
        val fragmentList = java.util.ArrayList<Fragment>()
        val titleList = java.util.ArrayList<String>()
        for (index in modelList.indices) {
            titleList.add(modelList[index].create_time)
            val fragment = UserStateFragment()
            val b = Bundle()
            b.putInt(IntentKey.INFO_TYPE, mType)
            b.putInt(IntentKey.SALARY_TEMPORARY, mCrewInfo?.tActorSalary ?: 0)
            b.putInt(IntentKey.SALARY_LEADER, mCrewInfo?.leaderSalary ?: 0)
            b.putParcelableArrayList(IntentKey.RECRUIT_LIST, modelList[index].children)
            if (index == modelList.size - 1 && modelList[index].children.isNotEmpty()) {
                Log.e("addItemClickListener", modelList[index].children[0].schedule_type + "-----" + modelList[index].children[0].role_name)
            }
            fragment.arguments = b
            fragmentList.add(fragment)
        }
        // A new adapter replaces every existing page, so the selection on each page starts over.
        findViewById<ViewPager>(R.id.vpConsociationPager).adapter = ConsociationPagerAdapter(supportFragmentManager, fragmentList, titleList)
        findViewById<TabLayout>(R.id.film_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vpConsociationPager))
        // Called after the adapter is set, so the pager already holds pages for the list passed
        // in.
        mPresenter?.setCurrent(modelList)
    }

    /**
     * Only the visible page is updated, from the entry at the same index; modelList must be in
     * page order and hold at least mSelectPosition + 1 entries.
     */
    override fun refreshList(modelList: java.util.ArrayList<CrewCoopScheduleTime>) {
        val pager = findViewById<ViewPager>(R.id.vpConsociationPager)
        (pager.adapter as ConsociationPagerAdapter).getItem(mSelectPosition).let {
            (it as UserStateFragment).refreshData(modelList[mSelectPosition].children)
        }
    }

    /**
     * The crew details are stored before the list is requested, so the salaries are in place when
     * showCrewScheduleList builds the pages.
     */
    override fun loadSucceed(model: CrewDetail) {
        mCrewInfo = model
        mPresenter?.getCrewList()
    }

    /**
     * Lets page fragments enable or disable the complete button from their own selection.
     */
    fun setIsSelect(isSelect: Boolean) {
        findViewById<TextView>(R.id.tvConsociationComplete).isEnabled = isSelect
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fresh(model: ConsociationFreshModel) {
        // Events with isFresh false are ignored.
        if (model.isFresh)
            mPresenter?.freshCrewList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshAll(model: ConsociationFreshAllModel) {
        // Unlike fresh, this asks for the full crew list through getCrewList.
        if (model.isFresh) {
            mPresenter?.getCrewList()
        }
    }

    override fun showCurrentDay(current:Int) {
        findViewById<ViewPager>(R.id.vpConsociationPager).setCurrentItem(current)
    }

    /**
     * Joins the selected rows into comma-separated ids and opens the settle screen. For example,
     * type-4 rows with require ids 7 and 9 give "7,9".
     */
    private fun applySettle() {
        val pager = findViewById<ViewPager>(R.id.vpConsociationPager)
        val f = (pager.adapter as ConsociationPagerAdapter).getItem(mSelectPosition) as UserStateFragment
        val dataList = f.mAdapter.getSettleList()
        var agents: String? = null
        var userNo: String? = null
        // only schedules of type 4 carry a role that can be settled
        dataList.filter { it.schedule_type.toInt() == 4 }.forEach {
            // agents starts as null; isEmpty treats null as empty, so the first id starts the
            // string with no leading comma.
            if (TextUtils.isEmpty(agents)) agents = it.actor_require_id
            else agents += ",${it.actor_require_id}"
        }
        // If no selected row has type 4, the screen shows a toast and the settle screen is not
        // opened.
        if (TextUtils.isEmpty(agents)) {
            showToast("没有可以结算角色")
            return
        }
        // User numbers come from every selected row, not just the type-4 rows used for agents.
        dataList.forEach {
            if (TextUtils.isEmpty(userNo)) userNo = it.user_nos
            else userNo += ",${it.user_nos}"
        }
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, agents)
        b.putString(IntentKey.USER_NO, userNo)
        b.putString(IntentKey.CREW_ID, mCrewId)
        enterNext(LeaderSettleMultipleActivity::class.java, b)
    }

    /**
     * Reloads the crew list and stops the swipe-refresh spinner.
     */
    override fun dataChange() {
        mPresenter?.getCrewList()
        findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
    }
}
