/*
 * Shows the wallet balance and one day's transaction records, and lets the user pick another day,
 * start a withdrawal or open a record. initView sets up the list and today's date, then asks the
 * presenter to init and to filter by that date; the presenter's results come back through showRmb,
 * which fills the balance, and showMsg, which fills the list. The balance and the chosen date are
 * kept in fields so the withdraw button and later filtering can reuse them. Choosing a date in the
 * picker stores it, filters again and updates the date label.
 */
package cn.valtetor.action.ui.wallet.bill

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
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

class WalletActivity : BaseMvpActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {

    override fun getLayoutId(): Int = R.layout.activity_wallet

    private lateinit var mAdapter: WalletAdapter

    /**
     * Last balance received in showRmb; stays 0 until that callback runs, and is what the withdraw
     * screen receives.
     */
    private var balance = 0f

    /**
     * Selected day as year-month-day with dashes; sent to the presenter's filtrate and shown in
     * tvDateInfo.
     */
    private lateinit var mCurrentTime: String


    override fun initView() {
        showToolbarBack()
        rvRecyclerWallet.layoutManager = LinearLayoutManager(this)
        // bindView registers an item listener on mAdapter, so this lateinit field must be assigned
        // before that runs.
        mAdapter = WalletAdapter(this)
        rvRecyclerWallet.adapter = mAdapter
        // The list sits inside nsvScroll, so turning off nested scrolling leaves scrolling to the
        // outer view.
        rvRecyclerWallet.isNestedScrollingEnabled = false

        mCurrentTime = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        tvDateInfo.text = mCurrentTime

        mPresenter?.init()
        // Loads today's records right away, using the same date that is shown in the label.
        mPresenter?.filtrate(mCurrentTime)
    }

    override fun bindView() {
        tvWithdraw.setOnClickListener {
            val intent = Intent(this@WalletActivity, WithdrawActivity::class.java)
            val b = Bundle()
            b.putFloat(IntentKey.WALLET_BALANCE, balance)
            b.putInt(IntentKey.ACTOR_TYPE, 4)
            intent.putExtras(b)
            startActivity(intent)
            // Closes this screen once the withdraw screen is started, so it is not left underneath
            // it.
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
                // Rows are WalletRecord items; the record is passed whole as a Parcelable to the
                // detail screen.
                val item = mAdapter.getDataInPosition(position) as WalletRecord
                val intent = Intent(applicationContext, WalletAccountActivity::class.java)
                val b = Bundle()
                b.putParcelable(IntentKey.WALLET_LIST, item)
                intent.putExtras(b)
                startActivity(intent)
            }
        })
    }
    /**
     * Kept in a field so the custom save button, wired before build returns, can reach the built
     * picker.
     */
    var pvTime: TimePickerView? = null
    private val c1 = Calendar.getInstance()
    private var dateOptions: TimePickerView? = null

    /**
     * Builds a fresh picker on every click, limited to days up to today and opened at the current
     * date.
     */
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val currDate = Date(System.currentTimeMillis())
        val currDateStr = TimeSelectUtil.getTimeYYmmdd(currDate)
        // Expects three dash-separated parts, year, month and day; Calendar months count from
        // zero, so a month of "03" becomes 2.
        val times = currDateStr.split("-")

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(times[0].toInt(), times[1].toInt() - 1, times[2].toInt())
        startDate.set(2017, 1, 1)
        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                mCurrentTime = TimeSelectUtil.getTimeYYmmdd(date)
                mPresenter?.filtrate(mCurrentTime)
                tvDateInfo.text = mCurrentTime
            }
        })
                .setLayoutRes(R.layout.time_picker_dialog_layout,
                        object : CustomListener {
                            override fun customLayout(v: View?) {
                                val optionSpickerTitle = v!!.findViewById<TextView>(R.id.optionSpickerTitle)
                                optionSpickerTitle.text = "选择交易时间"
                                val save = v.findViewById<TextView>(R.id.optionSpickerSave)
                                save.setOnClickListener {
                                    // returnData passes the wheels' date to onTimeSelect before
                                    // the dialog is dismissed.
                                    pvTime!!.returnData()

                                    pvTime!!.dismiss()
                                }
                            }
                        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setSubmitColor(resources.getColor(R.color.login_layout_logo_bgcolor))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build()
        pvTime!!.show()

    }

    /**
     * Returns the activity itself, so its base class must provide LifecycleProvider for this to
     * compile.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }


    override fun showMsg(model: ArrayList<WalletRecord>) {
        // An empty list shows a notice but is still passed on, which clears the previous day's
        // rows.
        if (model?.size == 0) toast("当日无数据")
        mAdapter.refreshData(model)
        nsvScroll.scrollTo(0, 0)
    }

    override fun showList(model: ArrayList<NewRecord>) {
    }

    override fun showRmb(model: Wallet) {
        // Two decimals, so 12.5 is shown as "12.50"; the raw value is kept for the withdraw
        // screen.
        tvBalance.text = String.format("%.2f", model.rmb)
        balance = model.rmb
    }
}
