/*
 * Shows a swipeable list of exemption records and hands item taps to the presenter. initView
 * builds the adapter and asks the presenter for the list, which comes back through showMsg.
 * bindView reads the lateinit adapter, so initView must have run before it. The presenter works
 * out what a tap means and calls goDetail back with the bundle to open.
 */
package cn.valtetor.action.ui.audit

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.ui.user.check.PeopleCheckActivity

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_audit_avoid.*

class AuditAvoidActivity : BaseMvpActivity<AuditAvoidContract.View, AuditAvoidPresenter>(), AuditAvoidContract.View {

    private lateinit var mAdapter: AuditAvoidAdapter

    override fun getLayoutId(): Int = R.layout.activity_audit_avoid

    // Gives the presenter this activity as its lifecycle source, so its requests end with this
    // activity's destroy event.
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    override fun initView() {
        showToolbarBack()
        rvRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = AuditAvoidAdapter(this)
        rvRecycler.adapter = mAdapter

        mPresenter?.getList()
    }

    override fun showMsg(model: List<FreeExamine>) {
        mAdapter.refreshData(model)
    }

    override fun goDetail(b: Bundle) {
        startActivity(Intent(this, PeopleCheckActivity::class.java).putExtras(b))
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                // The delete panel removes the row and the avatar opens that person's details,
                // while taps on other views are ignored.
                when(v.id){
                    R.id.flAuditDelete -> { mPresenter?.delete(position) }
                    R.id.ivAuditAvatar -> { mPresenter?.goDetail(position) }
                }
            }
        })
    }

}
