/*
 * Lists Circle items in a RecyclerView with pull-to-refresh and scroll-triggered paging, driven by
 * MyCirclePresenter. The user's refresh gesture, a FreshModel event or a scroll to the end call
 * the presenter. The presenter answers through refresh, loadMore, hideRefresh and showEmpty.
 * bindView relies on mAdapter, which initView creates, so initView must run first. mLoadMore gates
 * paging: every refresh sets it to true, and a page with fewer than 10 items sets it to false.
 * Item taps open CircleHomeActivity with the circle's group_id. The create button and the toolbar
 * menu open the creation and search screens.
 */
package cn.valtetor.action.ui.circle.mycircle

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.create.CircleCreateActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.search.CircleSearchActivity
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_my_circle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCircleActivity : BaseMvpActivity<MyCircleContract.View, MyCirclePresenter>(),
        MyCircleContract.View {


    private lateinit var mAdapter: MyCircleAdapter
    /**
     * Paging gate: while true, reaching the end of the list asks the presenter for another page.
     */
    private var mLoadMore = true

    override fun getLayoutId(): Int {
        return R.layout.activity_my_circle
    }

    override fun initView() {
        // Pairs with the unregister in onDestroy; without it the @Subscribe refreshData method
        // receives no FreshModel events.
        EventBus.getDefault().register(this)
        showToolbarBack(R.drawable.backup_black_bg, R.drawable.ic_search)
        toolbar_title_tv.text = "圈子"

        circle_my_rv.layoutManager = LinearLayoutManager(this)
        mAdapter = MyCircleAdapter(this)
        circle_my_rv.adapter = mAdapter
        circle_my_rv.setHasFixedSize(true)

        mPresenter?.init()
    }

    override fun bindView() {

        circle_refresh_my.setOnRefreshListener {
            // Re-enable paging before reloading, so a list that earlier reached its last page can
            // page again.
            mLoadMore = true
            mPresenter?.refreshData()
        }

        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                //前往圈子内部
                val intent = Intent(this@MyCircleActivity, CircleHomeActivity::class.java)
                val b = Bundle()
                b.putString(IntentKey.GROUP_ID, (mAdapter.data[position] as Circle).group_id)
                intent.putExtras(b)
                startActivity(intent)
            }
        })
        mycircle_create_tv.setOnClickListener {
            val b = Bundle()
            b.putInt(IntentKey.GROUP_INFO_EDIT, 0)
            val intent = Intent(this, CircleCreateActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }
        circle_my_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // childCount counts attached child views, not a position. Added to the first
                // visible position, it gives roughly one past the last visible item. Example:
                // first visible 5 and 5 children against 10 items gives 10 == 10, so the next page
                // is requested.
                val lastVisiblePosition = recyclerView!!.childCount
                val allItem = recyclerView?.layoutManager?.itemCount
                val firstVisiblePosition = (recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // This check runs on every scroll-state change, so it may fire more than once at
                // the end until mLoadMore turns false or the list grows.
                if (mLoadMore) {
                    allItem?.let {
                        if (lastVisiblePosition + firstVisiblePosition == allItem) {
                            mPresenter?.loadMore()
                        }
                    }
                }
            }
        })
    }

    override fun onMenuClick() {
        startActivity(Intent(this, CircleSearchActivity::class.java))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLifecycleProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }


    override fun refresh(model: ArrayList<Circle>) {
        mAdapter.refreshData(model)
    }

    override fun loadMore(model: ArrayList<Circle>) {
        mAdapter.addData(model)
        // A short page is treated as the last one. Example: 7 items stops paging until the next
        // refresh, while exactly 10 keeps it on.
        if (model.size < 10) mLoadMore = false
    }

    override fun hideRefresh() {
        // The spinner is cleared only when it is showing, so calling this after a load the user
        // did not start has no effect.
        if (circle_refresh_my.isRefreshing) {
            circle_refresh_my.isRefreshing = false
        }
    }

    override fun showEmpty(isEmpty: Boolean) {
        // INVISIBLE keeps the views' layout space, unlike GONE.
        circle_empty_iv.visibility = if (isEmpty) View.VISIBLE else View.INVISIBLE
        circle_empty_tv.visibility = if (isEmpty) View.VISIBLE else View.INVISIBLE
    }


    /**
     * Delivered on the main thread because it leads to view updates. Only events with isFresh true
     * reload, and they re-enable paging the same way pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(model: FreshModel) {
        if (model.isFresh) {
            mLoadMore = true
            mPresenter?.refreshData()
        }
    }
}
