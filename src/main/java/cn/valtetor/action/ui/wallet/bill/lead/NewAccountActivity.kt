/*
 * Shows the income entries behind one wallet row. It reads a balance string and a list of
 * WalletRecord from the launching intent, shows the balance, and hands the list to
 * NewAccountAdapter. Tapping an entry opens WalletAccountActivity with that one record. The
 * WalletContract.View callbacks are all empty here, so the presenter plays no part in filling this
 * screen.
 */
package cn.valtetor.action.ui.wallet.bill.lead

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.wallet.bill.NewRecord
import cn.valtetor.action.ui.wallet.bill.Wallet
import cn.valtetor.action.ui.wallet.bill.WalletAccountActivity
import cn.valtetor.action.ui.wallet.bill.WalletContract
import cn.valtetor.action.ui.wallet.bill.WalletPresenter
import cn.valtetor.action.ui.wallet.bill.WalletRecord

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_new_account.*

/**
 * 入账明细
 */
class NewAccountActivity : BaseMvpActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {
    private lateinit var mAdapter: NewAccountAdapter
    private var mDataList = ArrayList<WalletRecord>()
    private var balance = ""

    override fun getLayoutId(): Int = R.layout.activity_new_account

    override fun initView() {
        showToolbarBack()
        // Both extras are put by NewWalletActivity under SALARY and WALLET_LIST, and the
        // parcelable list replaces the empty default list.
        balance = intent.extras.getString(IntentKey.SALARY)
        mDataList = intent.extras.getParcelableArrayList(IntentKey.WALLET_LIST)
        tvBalance.text = balance

        rvRecyclerAccount.layoutManager = LinearLayoutManager(this)
        mAdapter = NewAccountAdapter(this)
        rvRecyclerAccount.adapter = mAdapter
        // The list is loaded once here, because the view callbacks below never refresh it.
        mAdapter.refreshData(mDataList)
    }

    override fun bindView() {
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                // The cast relies on the adapter holding the WalletRecord list given in initView.
                val mRecord = mAdapter.getDataInPosition(position) as WalletRecord

                val intent = Intent(applicationContext, WalletAccountActivity::class.java)
                val bundle = Bundle()
                // A single record goes under the WALLET_LIST key, though that key carries a whole
                // list when this screen itself is opened.
                bundle.putParcelable(IntentKey.WALLET_LIST, mRecord)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    override fun showRmb(model: Wallet) {
    }

    override fun showMsg(model: ArrayList<WalletRecord>) {}
    override fun showList(model: ArrayList<NewRecord>) {}
}
