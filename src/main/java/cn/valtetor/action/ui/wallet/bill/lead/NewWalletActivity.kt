/*
 * Shows the wallet balance and the wallet records for one date at a time. On start it formats
 * today as yyyy-MM-dd and asks the presenter to init and to filter by that date. The presenter
 * answers through showRmb, which stores the balance, and through showList, which fills
 * NewWalletAdapter. Picking a date in the time picker repeats the filter call for the new date.
 * Tapping a row that has an actorRequireId opens NewAccountActivity, and the withdraw button hands
 * the stored balance to WithdrawActivity.
 */
package cn.valtetor.action.ui.wallet.bill.lead

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.wallet.bill.NewRecord
import cn.valtetor.action.ui.wallet.bill.Wallet
import cn.valtetor.action.ui.wallet.bill.WalletContract
import cn.valtetor.action.ui.wallet.bill.WalletPresenter
import cn.valtetor.action.ui.wallet.bill.WalletRecord
import cn.valtetor.action.ui.wallet.withdraw.WithdrawActivity
import cn.valtetor.action.utils.TimeSelectUtil

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_wallet.*

import org.jetbrains.anko.toast

/**
 * 钱包明细
 */
class NewWalletActivity : BaseMvpActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {
    /**
     * Holds the raw balance from the last showRmb call and stays 0 until the presenter answers. It
     * is sent to the withdraw screen.
     */
    private var balance = 0f
    private val c1 = Calendar.getInstance()
    private lateinit var mCurrentTime: String
    private lateinit var mAdapter: NewWalletAdapter
    private lateinit var dateOptions: TimePickerView
    /**
     * A new picker is built each time the picker opens, and its save button reads it back to
     * deliver the chosen date.
     */
    var pvTime: TimePickerView? = null

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun initView() {
        showToolbarBack()

        rvRecyclerWallet.layoutManager = LinearLayoutManager(this)
        mAdapter = NewWalletAdapter(this)
        rvRecyclerWallet.adapter = mAdapter
        // Nested scrolling is off so the list scrolls together with the outer nsvScroll, which
        // showList resets to the top.
        rvRecyclerWallet.isNestedScrollingEnabled = false

        mCurrentTime = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        tvDateInfo.text = mCurrentTime
        mPresenter?.init()
        mPresenter?.filtrate2(mCurrentTime)
    }

    override fun bindView() {
        tvWithdraw.setOnClickListener {
            val intent = Intent(this, WithdrawActivity::class.java)
            val bundle = Bundle()
            bundle.putFloat(IntentKey.WALLET_BALANCE, balance)   //余额
            bundle.putInt(IntentKey.ACTOR_TYPE, 2)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing this screen means that going back from the withdraw screen does not return
            // here.
            finish()
        }

        tvDateInfo.setOnClickListener {
            initTimePicker()
        }

        ivRightArrow.setOnClickListener {
            initTimePicker()
        }

        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val data = mAdapter.getDataInPosition(position) as NewRecord
                // Rows without an actorRequireId do nothing on tap. The record list and total
                // salary go under the keys that NewAccountActivity reads in initView.
                if (!TextUtils.isEmpty(data.actorRequireId)) {
                    val intent = Intent(applicationContext, NewAccountActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(IntentKey.WALLET_LIST, data.inRecordList)
                    bundle.putString(IntentKey.SALARY, data.totleSalary)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val currDate = Date(System.currentTimeMillis())
        val currDateStr = TimeSelectUtil.getTimeYYmmdd(currDate)
        // The split expects year, month and day parts joined by dashes, and today's date becomes
        // the latest date the picker offers.
        val times = currDateStr.split("-")

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months count from 0, so a month part of 3 becomes index 2. The earliest date
        // the picker offers is the first day of 2017.
        endDate.set(times[0].toInt(), times[1].toInt() - 1, times[2].toInt())
        startDate.set(2017, 0, 1)

        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                mCurrentTime = TimeSelectUtil.getTimeYYmmdd(date)
                mPresenter?.filtrate2(mCurrentTime)
                tvDateInfo.text = mCurrentTime
            }
        }).setLayoutRes(R.layout.time_picker_dialog_layout, object : CustomListener {
            override fun customLayout(v: View?) {
                v!!.findViewById<TextView>(R.id.optionSpickerTitle).text = "选择交易时间"
                val save = v.findViewById<TextView>(R.id.optionSpickerSave)
                save.setOnClickListener {
                    // returnData makes the picker call onTimeSelect with the date on its wheels,
                    // so the filter runs before the dialog closes.
                    pvTime!!.returnData()
                    pvTime!!.dismiss()
                }
            }
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setSubmitColor(resources.getColor(R.color.login_layout_logo_bgcolor))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build()
        if (pvTime == null) {
            throw NullPointerException()
        } else {
            pvTime!!.show()
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    override fun showRmb(model: Wallet) {
        // The balance is shown with two decimals, so 12.5 shows as 12.50, while the unrounded
        // value is kept for withdrawal.
        tvBalance.text = String.format("%.2f", model.rmb)
        balance = model.rmb
    }

    override fun showMsg(model: ArrayList<WalletRecord>) {}

    override fun showList(model: ArrayList<NewRecord>) {
        // An empty day still refreshes the adapter after the toast, so the previous date's rows
        // are cleared.
        if (model.size == 0) {
            toast("当日无数据")
        }
        mAdapter.refreshData(model)
        nsvScroll.scrollTo(0, 0)
    }
}
