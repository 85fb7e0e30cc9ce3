/*
 * Shows the details of one wallet record passed in through the launching intent, with a lower
 * detail section fetched from the server for some records. initView reads the stored user type and
 * number, picks which rows are visible, and fills the top section from the intent's WalletRecord.
 * It then decides whether to request the rest. The request runs on the io scheduler and its reply
 * is written to the views on the main thread. The parcelable must be present under
 * IntentKey.WALLET_LIST, since it is force-unwrapped throughout.
 */
package cn.valtetor.action.ui.wallet.bill

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.account_wallet.*
import java.text.SimpleDateFormat

class WalletAccountActivity : BaseActivity() {

    private val retrofit = RetrofitClient.apiService

    private var mData: WalletRecord? = null
    /**
     * Stays -1 until initView reads the stored value; the value 2 hides the sign, leader and
     * remark rows and shows the actor row instead.
     */
    private var userType = -1
    private var userNo: Int = 0
    private lateinit var sp: SPUtils

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.account_wallet
    }

    override fun initView() {
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE)
        userNo = sp.getInt(C.SP_USERNO)
        when (userType) {
            2 -> {
                ll_sign.visibility = View.GONE
                ll_leader.visibility = View.GONE
                ll_beizhu.visibility = View.GONE
                ll_actor.visibility = View.VISIBLE
            }
            else -> {
                ll_sign.visibility = View.VISIBLE
                ll_leader.visibility = View.VISIBLE
                ll_beizhu.visibility = View.VISIBLE
                ll_actor.visibility = View.GONE
            }
        }
        mData = intent.extras!!.getParcelable(IntentKey.WALLET_LIST)

        initTop()
        // The lower section is requested and shown only when record_type is 3 and relation_id is
        // non-empty; the early return keeps it visible, and any other case falls through and hides
        // it.
        if (mData!!.record_type == 3) {
            if (!TextUtils.isEmpty(mData!!.relation_id)) {
                initBottom()
                ll_info.visibility = View.VISIBLE
                return
            }
        }
        ll_info.visibility = View.GONE
    }

    private fun initBottom() {
        mDisposableList.add(retrofit.getCrewRecordInfo(mData!!.relation_id!!, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only RESPONSE_OK updates the views; any other status leaves them as they
                    // were, and errors in the second callback are only logged.
                    when (it.status) {
                        StateValue.RESPONSE_OK -> {
                            val item = it.context
                            // SimpleDateFormat formats a Long as epoch milliseconds, so the server
                            // times are expected in that unit.
                            tvActionTime.text = SimpleDateFormat("yyyy年MM月dd日").format(item.set_time)
                            tvEnrollTime.text = SimpleDateFormat("yyyy年MM月dd日HH:mm").format(item.create_time)
                            when (userType) {
                                2 -> {
                                    ll_beizhu.visibility = View.GONE
                                }
                                else -> {

                                    tvbeizhu.text = "补助说明:" + (item.subsidy_salary_explain ?: "") + "  补助金额:" + item.subsidy_salary + "元"
                                    tvSignTime.text = SimpleDateFormat("yyyy年MM月dd日HH:mm").format(item.sign_time)
                                    tvLeader.text = item.lead_real_name
                                    ll_beizhu.visibility = View.VISIBLE
                                }
                            }
                            tvOverTime.text = SimpleDateFormat("yyyy年MM月dd日HH:mm").format(item.off_time)
                            tvAdress.text = item.collective_address
                        }
                    }
                }, {
                    Log.i("getCrewRecordInfo", "WalletPresenter ___ getWallet \n" + it)
                }))

    }

    private fun initTop() {
        // A type of 0 gets a minus sign and any other value a plus; a price of 12.5 with type 0
        // shows as -12.50.
        if (mData!!.type == 0) {
            tvSalary.text = "-" + String.format("%.2f", mData!!.price)

        } else {
            tvSalary.text = "+" + String.format("%.2f", mData!!.price)
        }
        tvGoal.text = mData!!.head
        tvGoal2.text = "《" + mData!!.crew_name + "》"
        // Mode 2 also grays the amount; values other than 1 and 2 leave tvType's layout text
        // unchanged.
        when (mData!!.settlement_Modes) {
            1 -> {
                tvType.setText("线上结算")
            }
            2 -> {
                tvType.setText("线下结算")
                tvSalary.setTextColor(ContextCompat.getColor(this, R.color.gray_color))
            }
            else -> {
            }
        }
        tvInstruction.text = mData!!.notes
        tvDealTime.text = SimpleDateFormat("yyyy年MM月dd日HH:mm").format(mData!!.create_time)
    }

    override fun bindView() {

        ivBack.setOnClickListener { this@WalletAccountActivity.finish() }

    }
}
