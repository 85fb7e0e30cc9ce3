/*
 * Shows the user's current scripts in two fragment slots, one for active scripts and one for
 * completed ones. The presenter loads the list and calls showActive and showComplete, and each
 * builds an ActiveBillFragment from an IS_ACTIVIE flag and its list. When the active fragment asks
 * for a refresh, the presenter answers through refreshActive and refreshComplete. These push new
 * data into the kept fragments, matched by isActive, without replacing them. Either back path
 * finishes with RESULT_OK and whether the current script changed.
 */
package cn.valtetor.action.ui.myplaybill.current

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.myplaybill.AddPlayBillActivity
import cn.valtetor.action.ui.myplaybill.current.active.ActiveBillFragment
import cn.valtetor.action.widget.ServiceAgreenmentDialog

/**
 * 我的当前剧本列表
 *
 */
class CurrentBillActivity : BaseMvpActivity<CurrentBillContract.View, CurrentBillPresenter>(), CurrentBillContract.View {

    /**
     * Set only by the active fragment's onChange and returned as IS_CURRENT, so it stays false if
     * that fragment never reports.
     */
    private var mHasChanged: Boolean = false
    /**
     * Kept in a field so the positive listener can dismiss the dialog after opening the next
     * screen; a new dialog is built on every tap.
     */
    var mServiceAgreenmentDialog: ServiceAgreenmentDialog? = null
    /**
     * Fragments from the latest load; the refresh methods search it by isActive, so an empty list
     * makes them do nothing.
     */
    private val mFragmentList = ArrayList<ActiveBillFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_current_bill
    }

    override fun initView() {
        showToolbarBack()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the lists are fetched again after returning from
        // AddPlayBillActivity. The load makes new fragments, so the old ones leave the list.
        mFragmentList.clear()
        mPresenter?.getCrewList()
    }

    override fun bindView() {
        // Moving on to AddPlayBillActivity needs the agreement dialog's positive button, not just
        // this tap.
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            mServiceAgreenmentDialog = ServiceAgreenmentDialog.build {
                setContext(this@CurrentBillActivity)
                setPositiveListener(View.OnClickListener {
                    enterNext(AddPlayBillActivity::class.java)
                    // The field is assigned before show, so it is set by the time the button can
                    // be pressed.
                    mServiceAgreenmentDialog!!.dismiss()
                })
            }
            mServiceAgreenmentDialog?.show()
        }
    }

    override fun showComplete(list: MutableList<IndexBill>) {
        val b = Bundle()
        // 0 marks the completed list, and refreshComplete finds this fragment again by isActive
        // == 0.
        b.putInt(IntentKey.IS_ACTIVIE, 0)
        // The cast throws unless the list is Serializable; the presenter passes ArrayList, which
        // is.
        b.putSerializable(IntentKey.CREW_LIST, list as java.io.Serializable)
        val fragment = ActiveBillFragment()
        fragment.arguments = b
        // replace swaps out any fragment a previous load put in this container.
        supportFragmentManager.beginTransaction().replace(R.id.flCompleteBill, fragment).commit()
        mFragmentList.add(fragment)
    }

    override fun showActive(list: MutableList<IndexBill>) {
        val b = Bundle()
        b.putInt(IntentKey.IS_ACTIVIE, 1)
        b.putSerializable(IntentKey.CREW_LIST, list as java.io.Serializable)
        val fragment = ActiveBillFragment()
        // Only the active fragment gets this listener; refreshData ignores its flag and reloads
        // both lists.
        fragment.setOnCurrentChangeListener(object : ActiveBillFragment.OnCurrentChangeListener {

            override fun onChange(isChange: Boolean) {
                mHasChanged = isChange
            }

            override fun refreshData(isRefresh: Boolean) {
                mPresenter?.refresh()
            }
        })
        fragment.arguments = b
        supportFragmentManager.beginTransaction().replace(R.id.flActiveBill, fragment).commit()
        mFragmentList.add(fragment)
    }

    override fun refreshComplete(list: MutableList<IndexBill>) {
        mFragmentList.forEach {
            if (it.isActive == 0) {
                it.setData(list)
            }
        }
    }

    override fun refreshActive(list: MutableList<IndexBill>) {
        mFragmentList.forEach {
            if (it.isActive == 1) {
                it.setData(list)
            }
        }
    }

    /**
     * Toolbar back and system back both go through refreshMain, so the result is always set.
     */
    override fun onBack() {
        refreshMain()
    }

    override fun onBackPressed() {
        // super is not called; refreshMain finishes the activity instead.
        refreshMain()
    }

    private fun refreshMain() {
        val intent = Intent()
        val b = Bundle()
        b.putBoolean(IntentKey.IS_CURRENT, mHasChanged)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
