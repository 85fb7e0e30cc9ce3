/*
 * Settles one actor requirement for a leader: it reads the requirement, role type and applicant
 * list from the intent, asks the presenter for lead info, and keeps a running pay total on screen.
 * The reply arrives in showApplyInfo, which sets the leader count and the base actor pay. The two
 * text watchers and onActivityResult then add leader pay, the other salary field and subsidies
 * into that total. The complete button sends the subsidy strings, the subsidy JSON array and the
 * leader pay to commitApply, and applySuccess closes the screen.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.single

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.JsonKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo
import cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary.LeaderSubsidyTemporaryActivity
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.utils.Log

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_leader_settle_single.*

import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

class LeaderSettleSingleActivity : BaseMvpActivity<LeaderSettleSingleContract.View, LeaderSettleSinglePresenter>(), LeaderSettleSingleContract.View {
    override fun getLayoutId(): Int = R.layout.activity_leader_settle_single

    /**
     * Requirement id from the intent; it goes to the presenter and is passed on to the subsidy
     * screen.
     */
    private lateinit var mRequireId: String

    private lateinit var mRequireInfo: ActorRequireInfo

    /**
     * Sum of the SUBSIDY_SALARY values from the latest subsidy list; it starts at 0.
     */
    private var mSubsidy: Int = 0

    /**
     * Per-leader pay as typed, in whole units; it is 0 when the field is empty and is sent to
     * commitApply.
     */
    internal var leadSalary = 0

    /**
     * Role type from the intent; 2 enables the role subsidy branch of onActivityResult and 1
     * enables the actor subsidy branch.
     */
    private var roleType = 0

    /**
     * Applicants being settled; its size is the head count used for actor pay and the per-head
     * subsidy.
     */
    internal lateinit var mSettleList: ArrayList<ActorListByStatus>

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "结算"
        // intent.extras is read without a null check, so this screen must be started with all four
        // extras.
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        roleType = intent.extras.getInt(IntentKey.ROLE_TYPE)
        mRequireInfo = intent.extras.getParcelable(IntentKey.ACTOR_REQUIRE_INFO)
        mSettleList = intent.extras.getParcelableArrayList(IntentKey.LEAD_APPLY_LIST)
        // The list size is sent as a string; the reply comes back through showApplyInfo.
        mPresenter?.getLeadApplySettle(mRequireId, mSettleList.size.toString())
        // With no role name, the label shows a temporary actor with a sex: 0 gives male and any
        // other value gives female.
        tvSettleRoleName.text = if (!TextUtils.isEmpty(mRequireInfo.role_name)) {
            mRequireInfo.role_name
        } else {
            "临时演员/" + if (mRequireInfo.sex == 0) "男" else "女"
        }
        tvSettleRecruitCount.text = "出演人数: " + mRequireInfo.people_num + "人"
        tvSettleAgeRang.text = "年龄需求: " + mRequireInfo.age + "岁"
    }

    /**
     * Requirement salary times the number of applicants, set in showApplyInfo.
     */
    private var mActorSalary: Double = 0.0
    private var mLeaderSalary: Double = 0.0
    /**
     * Value of etXiepaiSalary, added once to the total and not multiplied by any count.
     */
    internal var mXiePaiSalary: Double = 0.0
    /**
     * Per-leader pay times mLeaderNum.
     */
    private var mCaptainSalary: Double = 0.0

    /**
     * Per-head subsidy times the number of applicants who are not in mJsonArray.
     */
    private var mSubsidySalary: Int = 0

    private var mAllNum: Int = 0
    /**
     * Sent as APPLY_COUNT to the subsidy screen; nothing in this class assigns it, so it stays 0.
     */
    private var mAllNumber: Int = 0
    /**
     * Leader count from the presenter reply; 0 hides the leader section and skips the empty-pay
     * prompt.
     */
    internal var mLeaderNum: Int = 0

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    internal var mConfirmDialog: DeleteConfirmDialog? = null

    override fun bindView() {
        tvSettleBottomComplete.setOnClickListener {
            val json = JSONObject()

            // The subsidy strings stay empty until the matching result arrives, and then they are
            // sent as empty strings.
            json.put(JsonKey.ACTOR_SUBSIDY, actorSub)
            json.put(JsonKey.ACTOR_SUBSIDY_EXPLAIN, actorEx)
            json.put(JsonKey.ROLE_SUBSIDY, roleSub)
            json.put(JsonKey.ROLE_SALARY_EXPLAIN, roleEx)
            try {
                if (mLeaderNum == 0) {
                    mPresenter?.commitApply(json.toString(), mJsonArray.toString(), leadSalary, mXiePaiSalary, mSettleList)
                } else {
                    // An empty leader pay field prompts first: one button returns to the field and
                    // the other commits with leadSalary 0.
                    if (etLeadSalary.text.isEmpty()) {
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(this@LeaderSettleSingleActivity)
                            setTitle("您未填写领队薪酬,不填写将默认为0")
                            setPositive("返回填写")
                            setNegative("直接提交")
                            setNegativeListener(View.OnClickListener {
                                mPresenter?.commitApply(json.toString(), mJsonArray.toString(), leadSalary, mXiePaiSalary, mSettleList)
                                mConfirmDialog?.dismiss()
                            })
                            setPositiveListener(View.OnClickListener { mConfirmDialog?.dismiss() })
                        }
                        mConfirmDialog?.show()
                    } else mPresenter?.commitApply(json.toString(), mJsonArray.toString(), leadSalary, mXiePaiSalary, mSettleList)
                }
            } catch (e: Exception) {
                // Any exception in this block is only logged, and the user sees no message.
                Log.e("Exception----", "" + e.toString())
            }

        }
        etXiepaiSalary.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                try {
                    // An empty field resets the value to 0; input that is not a whole number
                    // throws, is caught below, and leaves the value and total unchanged.
                    if (etXiepaiSalary.text.isEmpty()) {
                        mXiePaiSalary = 0.0
                    } else {
                        mXiePaiSalary = s.toString().toInt().toDouble()
                    }
                    tvSettleBottomSalary.text = "共计: ¥" + (mActorSalary + mSubsidySalary + mSubsidy + mCaptainSalary + mXiePaiSalary)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        etLeadSalary.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                try {
                    if (etLeadSalary.text.isEmpty()) {
                        mCaptainSalary = 0.0
                        leadSalary = 0
                    } else {
                        // Example: 200 with 3 leaders gives mCaptainSalary 600.0 and leadSalary
                        // 200.
                        mCaptainSalary = s.toString().toInt().toDouble() * mLeaderNum
                        leadSalary = s.toString().toInt()
                    }
                    tvSettleBottomSalary.text = "共计: ¥" + (mActorSalary + mSubsidySalary + mSubsidy + mCaptainSalary + mXiePaiSalary)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        rlSettleRoot.setOnClickListener {
            // Does nothing until showApplyInfo has stored the lead info.
            if (null != mLeaderInfo) {
                val bundle = Bundle()
                bundle.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, mSettleList)
                bundle.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, mRequireInfo)
                bundle.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                bundle.putInt(IntentKey.APPLY_COUNT, mAllNumber)
                bundle.putInt(IntentKey.ACTOR_TYPE, roleType)
                val intent = Intent(this@LeaderSettleSingleActivity, LeaderSubsidyTemporaryActivity::class.java)
                intent.putExtras(bundle)
                // Request code 0 sends the result to the last branch of onActivityResult, which
                // reads a subsidy list.
                startActivityForResult(intent, 0)
            }
        }
    }


    /**
     * Supplies the activity itself as the lifecycle provider that the contract asks for.
     */
    override val provide: LifecycleProvider<ActivityEvent> get() = this

    private var mLeaderInfo: LeadApplyInfo? = null

    override fun showApplyInfo(model: LeadApplyInfo) {
        mLeaderInfo = model
        Log.e("showApplyInfo", "-----------" + model.toString() + "------" + model.leadSalary)
        mLeaderNum = model.leadNum
        if (mLeaderNum == 0) {
            ll_lead.visibility = View.GONE
        } else {
            ll_lead.visibility = View.VISIBLE
        }
        // Example: salary 150 with 4 applicants gives 600.0.
        mActorSalary = mRequireInfo.salary * mSettleList.size
        tvSettleSalary.text = "¥$mActorSalary"
        mAllNum = mSettleList.size
        tvSettleBottomNumber.text = "共 $mAllNum 人"

        // Only for roles without a name, this takes proportional percent of the total actor pay;
        // proportional 10, 4 applicants and salary 150 give 60.0. No total here uses it.
        mLeaderSalary = if (TextUtils.isEmpty(mRequireInfo.role_name)) {
            (model.proportional * mSettleList.size).toDouble() * mRequireInfo.salary / 100
        } else {
            0.0
        }

        tvSettleBottomExtra.text = "(含 0 补贴)"
        // The same "共计" prefix a watcher or onActivityResult writes.
        tvSettleBottomSalary.text = "共计: ¥" + (mActorSalary + mCaptainSalary)
    }

    /**
     * Subsidy entries returned by the subsidy screen, each with a SUBSIDY_SALARY string; its
     * length is taken off the head count for the per-head subsidy.
     */
    internal var mJsonArray: JSONArray = JSONArray()

    internal var actorSub = ""

    internal var roleSub = ""

    internal var actorEx = ""

    internal var roleEx = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6666) {
                // A missing extra throws here and is not caught.
                roleSub = data?.extras?.getString(IntentKey.ROLE_SUBSIDY) ?: throw  NullPointerException()
                roleEx = data?.extras?.getString(IntentKey.ROLE_SALARY_EXPLAIN) ?: throw  NullPointerException()
                // This applies only when the role type is 2 and a subsidy is set; a subsidy that
                // is not a number throws in toInt.
                if (!roleSub.equals("") && roleType == 2) {
                    iv_buzhu.visibility = View.GONE
                    tv_buzhu.visibility = View.VISIBLE
                    // Example: 5 applicants, 2 entries in the array and a subsidy of 30 give 90.
                    // The array length is read now, so a later subsidy list does not change this
                    // value.
                    mSubsidySalary = (mSettleList.size - mJsonArray.length()) * (roleSub.toInt())
                }
            } else if (requestCode == 8888) {
                actorSub = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY) ?: throw  NullPointerException()
                actorEx = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY_EXPLAIN) ?: throw  NullPointerException()
                // Same as the role branch, but for role type 1 and the actor subsidy string.
                if (!actorSub.equals("") && roleType == 1) {
                    iv_buzhu.visibility = View.GONE
                    tv_buzhu.visibility = View.VISIBLE
                    mSubsidySalary = (mSettleList.size - mJsonArray.length()) * (actorSub.toInt())
                }
            } else {
                val subsidyList = data?.extras?.getString(IntentKey.SUBSIDY_LIST)
                // Replaces the earlier array, so mSubsidy reflects only the latest list.
                mJsonArray = JSONArray(subsidyList)
                val count = mJsonArray.length()
                var subsidyGross = 0
                // With an empty array the range is empty and the sum stays 0.
                for (i: Int in 0..(count - 1)) {
                    subsidyGross += mJsonArray.getJSONObject(i).getString(JsonKey.SUBSIDY_SALARY).toInt()
                }
                mSubsidy = subsidyGross
            }




            tvSettleSalary.text = "¥" + (mActorSalary + mSubsidySalary)
            tvSubsidy.text = " ( ¥ " + mSubsidy + ")"
            // Example: actor pay 600, per-head subsidy 90, list subsidy 50, leader pay 600 and the
            // other field 100 give "共计: ¥1440.0".
            tvSettleBottomSalary.text = "共计: ¥" + (mActorSalary + mSubsidySalary + mSubsidy + mCaptainSalary + mXiePaiSalary)
            tvSettleBottomExtra.text = "(含" + mSubsidy + "补贴)"
        }
    }


    /**
     * Shows a success toast and closes the screen.
     */
    override fun applySuccess() {
        toast("提交成功")
        finish()
    }


}
