/*
 * Screen where the leader records an extra subsidy for an actor's job and hands it back to the
 * caller. initView reads the order, type, actor and preset extra salary from the launching intent
 * and asks the presenter for the actor's sign-in data, which returns through showActorInfo, while
 * showLeaderName is fed from stored user info. On save, the click handler checks the amount, packs
 * the fields into a JSON string and finishes with RESULT_OK, so the caller must start this screen
 * for a result.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.JsonKey

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.text.SimpleDateFormat

import org.json.JSONObject

// 演员协拍 额外补助备注界面
class LeaderSubsidyExplainActivity : BaseMvpActivity<LeaderSubsidyExplainContract.View, LeaderSubsidyExplainPresenter>(),
        LeaderSubsidyExplainContract.View {

    /**
     * Kept from the launching intent so the save handler can put the order id and type into the
     * result JSON.
     */
    private lateinit var mOrderId: String
    private var mType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_leader_subsidy_explain
    }

    override fun initView() {

        showToolbarBack()

        val requireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        val userNo: Int = intent.extras.getInt(IntentKey.USER_NO)
        // The extra salary defaults to 0 when the caller sends none and is only displayed; the
        // same key is reused on save to return the JSON result as a string.
        val extraSalary: Int = intent.extras.getInt(IntentKey.EXTRA_EXPLAIN, 0)
        mOrderId = intent.extras.getString(IntentKey.ORDER_ID)
        mType = intent.extras.getInt(IntentKey.ACTOR_TYPE)

        val tvExtraSalary = findViewById<TextView>(R.id.tvExtraSalary)
        tvExtraSalary.text = extraSalary.toString()

        // Starts the fetch whose success arrives in showActorInfo; the presenter must already have
        // run initData, because the request binds to the lifecycle cached there.
        mPresenter?.getActorInfo(requireId, userNo)

    }

    override fun bindView() {

        val etExtraExplain = findViewById<EditText>(R.id.etExtraSalaryExplain)
        val etExtraSubsidy = findViewById<EditText>(R.id.etExtraSalarySubsidy)
        val etExtraSubsidyExplain = findViewById<EditText>(R.id.etExtraSalarySubsidyExplain)

        etExtraExplain.onFocusChangeListener = editFocusListener
        etExtraSubsidy.onFocusChangeListener = editFocusListener
        etExtraSubsidyExplain.onFocusChangeListener = editFocusListener

        val tvExtraSave = findViewById<TextView>(R.id.tvExtraSave)

        tvExtraSave.setOnClickListener {

            // An empty amount blocks saving, while both explanation fields are optional.
            if (TextUtils.isEmpty(etExtraSubsidy.text.toString())) {
                showToast("请输入补助金额")
            } else {
                // 只输入了正负号时视为未输入金额
                if ((etExtraSubsidy.text.toString().substring(0) == "-" || etExtraSubsidy.text.toString().substring(0) == "+")
                        && etExtraSubsidy.text.toString().length == 1) {
                    showToast("请输入补助金额")
                    return@setOnClickListener
                }
                val jsonObject = JSONObject()
                jsonObject.put(JsonKey.ORDER_ID, mOrderId)
                jsonObject.put(JsonKey.ACTOR_TYPE, mType)

                // An empty explanation is left out of the JSON entirely rather than sent as an
                // empty string.
                if (!TextUtils.isEmpty(etExtraExplain.text.toString())) {
                    jsonObject.put(JsonKey.ACTOR_SALARY_EXPLAIN, etExtraExplain.text.toString())
                }

                // The amount is stored as the raw text, so an entry like "-50" or "+20" keeps its
                // sign and is not parsed to a number here.
                jsonObject.put(JsonKey.SUBSIDY_SALARY, etExtraSubsidy.text.toString())

                if (!TextUtils.isEmpty(etExtraSubsidyExplain.text.toString())) {
                    jsonObject.put(JsonKey.SUBSIDY_SALARY_EXPLAIN, etExtraSubsidyExplain.text.toString())
                }

                // For example, an amount of -50 with both explanations empty yields an object
                // holding only the order id, type and subsidy amount.
                val intent = Intent()
                intent.putExtra(IntentKey.EXTRA_EXPLAIN, jsonObject.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }

    /**
     * Lets the presenter bind its request to this activity's lifecycle.
     */
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    override fun showActorInfo(model: ActorSignInfo) {

        // The creation time is shown with Chinese year, month and day labels plus hour and minute,
        // while the sign and off times are shown as received from the first sign record.
        val sim = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        val tvExtraCreateTime = findViewById<TextView>(R.id.tvExtraCreateTime)
        tvExtraCreateTime.text = "报名时间: ${sim.format(model.create_time)}"

        val tvExtraSignTime = findViewById<TextView>(R.id.tvExtraSignTime)
        tvExtraSignTime.text = "签到时间: ${model.actorSignList[0].sign_time}"

        val tvExtraFinishTime = findViewById<TextView>(R.id.tvExtraFinishTime)
        tvExtraFinishTime.text = "收工时间: ${model.actorSignList[0].off_time}"

    }

    override fun showLeaderName(nickname: String) {

        val tvExtraLeaderName = findViewById<TextView>(R.id.tvExtraLeaderName)
        tvExtraLeaderName.text = "演员协拍姓名: ${nickname}"

    }
}
