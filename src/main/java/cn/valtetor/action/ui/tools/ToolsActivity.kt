/*
 * Lists the user's crews in a RecyclerView and opens ToolsCoopActivity for a tapped crew. The
 * presenter loads the list and pushes it back through showList. The activity also hands itself to
 * the presenter as the lifecycle provider, so the request stops when the activity is destroyed.
 */
package cn.valtetor.action.ui.tools

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.ui.main.cooperate.CrewCooperateAdapter
import cn.valtetor.action.ui.tools.coop.ToolsCoopActivity

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 工具
 */
class ToolsActivity : BaseMvpActivity<ToolsContract.View, ToolsPresenter>(), ToolsContract.View {
    /**
     * Returning this compiles only because the base activity is itself a LifecycleProvider of
     * ActivityEvent.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tools
    }

    override fun initView() {
        showToolbarBack()
        findViewById<RecyclerView>(R.id.rvTools).layoutManager = LinearLayoutManager(this)
        // The adapter is created here, before getList, because showList and bindView both use the
        // lateinit mAdapter.
        mAdapter = CrewCooperateAdapter(this)
        findViewById<RecyclerView>(R.id.rvTools).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvTools).isNestedScrollingEnabled = false
        mPresenter?.getList()
    }

    override fun bindView() {
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(this@ToolsActivity, ToolsCoopActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable(IntentKey.CREW_INFO, mAdapter.getDataInPosition(position) as CooperationCrew)
                // The selected crew travels as a Parcelable, along with a fixed info type of 4 for
                // the receiving screen.
                bundle.putInt(IntentKey.INFO_TYPE, 4)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }


    private lateinit var mAdapter: CrewCooperateAdapter
    override fun showList(model: MutableList<CooperationCrew>) {
        mAdapter.refreshData(model)
    }


}
