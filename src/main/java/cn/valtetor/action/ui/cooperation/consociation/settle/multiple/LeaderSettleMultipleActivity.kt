/*
 * Collects one settlement for several actor requirements at once. It reads the requirement ids,
 * user numbers and crew id from the launching intent, asks the presenter for the settle list, and
 * shows one row per entry with a running total at the bottom. Tapping a row opens a subsidy screen
 * for that position. That result, like the one-click actor or role subsidies, comes back through
 * onActivityResult, which rebuilds the per-position subsidy map and recomputes the subsidy parts
 * of the total. Two text fields add a lead salary and an extra amount to the same total, and the
 * complete button submits everything through the presenter.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.JsonKey
import cn.valtetor.action.ui.cooperation.consociation.subsidy.actor.LeaderSubsidyActorActivity
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.SubsidyDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_leader_settle_multiple.*

import org.json.JSONArray
import org.json.JSONObject

class LeaderSettleMultipleActivity : BaseMvpActivity<LeaderSettleMultipleContract.View, LeaderSettleMultiplePresenter>(), LeaderSettleMultipleContract.View {
    /**
     * Extra amount typed into etXiepaiSalary. It is parsed as a whole number and then widened, so
     * input such as "12.5" throws inside the watcher's try and leaves the previous value and total
     * in place.
     */
    var mXiePaiSalary: Double = 0.0
    var mConfirmDialog: DeleteConfirmDialog? = null
    private lateinit var mRequireIds: String
    lateinit var mUserNos: String
    private val mAdapter by lazy {
        LeaderSettleAdapter()
    }
    /**
     * The leader share of the displayed total, which is the typed lead salary times mLeaderNum;
     * leadSalary keeps the single per-leader value that is submitted.
     */
    private var mLeaderSalary = 0
    /**
     * One-click part of the total: for each type with a one-click amount set, the people of that
     * type minus the per-item entries of that type, times that amount.
     */
    private var mSubsidySalary = 0
    /**
     * Sum of every SUBSIDY_SALARY value across all arrays in mSubsidyMap, whatever their type.
     */
    private var mSubsidy = 0
    /**
     * The one-click actor and role amounts and explanations returned under request codes 8888 and
     * 6666. An empty string means no one-click subsidy of that type, and all four go into the
     * submitted JSON as strings.
     */
    var actorSub = ""
    var roleSub = ""
    var actorEx = ""
    var roleEx = ""

    private var mSubsidyDialog: SubsidyDialog? = null
    private val mRequireList = mutableListOf<String>()
    /**
     * Per-item subsidy arrays keyed by adapter position; the ACTOR_TYPE of an array's first object
     * decides which one-click result removes it.
     */
    var mSubsidyMap = HashMap<Int, JSONArray>()
    /**
     * Scratch map used only to rebuild mSubsidyMap without the type a one-click result replaces;
     * it is cleared at the start of each OK result.
     */
    private val mMap = HashMap<Int, JSONArray>()
    private var mBasicSalary: Int = 0
    /**
     * Per-position salaries from showSam, indexed like the adapter list, used to restore a row
     * when a one-click subsidy replaces its per-item entries.
     */
    private val mSalaryList = mutableListOf<Float>()
    var leadSalary: Int = 0
    /**
     * Sum of lead_num over the settle list; 0 hides the lead-salary row and lets submit skip the
     * empty-field prompt.
     */
    var mLeaderNum: Int = 0
    /**
     * Counts of type-1 and type-2 objects across all map arrays, restarted from zero on every OK
     * result.
     */
    private var mActorCount = 0
    private var mRoleCount = 0
    override fun getLayoutId() = R.layout.activity_leader_settle_multiple

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "结算"
        // ACTOR_REQUIRE_ID may hold several ids joined by commas; the whole string is passed to
        // the presenter unchanged.
        mRequireIds = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mUserNos = intent.extras.getString(IntentKey.USER_NO)
        val crewId = intent.extras.getString(IntentKey.CREW_ID)
        mPresenter?.getSettleList(mRequireIds, crewId, mUserNos)
        // For example, "3,7" adds "3" and "7", while a single id without a comma is added whole.
        when (mRequireIds.contains(",")) {
            true -> mRequireList.addAll(mRequireIds.split(","))
            false -> mRequireList.add(mRequireIds)
        }
        rvSettleList.layoutManager = LinearLayoutManager(this)
        rvSettleList.adapter = mAdapter
    }

    override fun bindView() {
        // The clicked position goes to the presenter, which answers through goSubsidyList; that
        // position then comes back as the request code.
        mAdapter.setOnItemClick(object : LeaderSettleAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mPresenter?.getSubsidyList(position)
            }
        })

        tvSettleBottomComplete.setOnClickListener {
            // Built at click time so it carries the latest one-click strings.
            val json = JSONObject()
            json.put(JsonKey.ACTOR_SUBSIDY, actorSub)
            json.put(JsonKey.ACTOR_SUBSIDY_EXPLAIN, actorEx)
            json.put(JsonKey.ROLE_SUBSIDY, roleSub)
            json.put(JsonKey.ROLE_SALARY_EXPLAIN, roleEx)

            // With no leaders the form submits at once, sending whatever leadSalary the watcher
            // last set, which is 0 by default.
            when (mLeaderNum == 0) {
                true -> {
                    mPresenter?.commitApply(json.toString(), mSubsidyMap, leadSalary, mXiePaiSalary,mUserNos)
                }
                false -> {
                    when (etLeadSalary.text.length == 0) {
                        true -> {
                            // "返回填写" only closes the dialog so the user can fill in the field;
                            // "直接提交" submits with leadSalary still 0.
                            mConfirmDialog = DeleteConfirmDialog.build {
                                setContext(this@LeaderSettleMultipleActivity)
                                setTitle("您未填写领队薪酬,不填写将默认为0")
                                setPositive("返回填写")
                                setNegative("直接提交")
                                setNegativeListener(View.OnClickListener {
                                    mPresenter?.commitApply(json.toString(), mSubsidyMap, leadSalary, mXiePaiSalary,mUserNos)
                                    mConfirmDialog?.dismiss()
                                })
                                setPositiveListener(View.OnClickListener {
                                    mConfirmDialog?.dismiss()
                                })
                            }
                            mConfirmDialog?.show()
                        }
                        false -> {
                            mPresenter?.commitApply(json.toString(), mSubsidyMap, leadSalary, mXiePaiSalary,mUserNos)
                        }
                    }
                }
            }
        }

        etXiepaiSalary.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    // The total mixes Ints with this Double, so it shows a decimal part: a basic
                    // salary of 200 plus 50 typed here shows "共计: ¥250.0".
                    when (etXiepaiSalary.text.length == 0) {
                        true -> {
                            mXiePaiSalary = 0.0
                        }
                        false -> {
                            mXiePaiSalary = s.toString().toInt().toDouble()
                        }
                    }
                    tvSettleBottomSalary.text = "共计: ¥${mBasicSalary + mSubsidySalary + mSubsidy + mLeaderSalary + mXiePaiSalary}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        etLeadSalary.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    // Clearing the field zeroes both the total's share and leadSalary, which is
                    // what commitApply sends.
                    when (etLeadSalary.text.length == 0) {
                        true -> {
                            mLeaderSalary = 0
                            leadSalary = 0
                        }
                        false -> {
                            // With 3 leaders and "100" typed, 300 goes into the total and 100 is
                            // what gets submitted.
                            mLeaderSalary = mLeaderNum * s.toString().toInt()
                            leadSalary = s.toString().toInt()
                        }
                    }
                    tvSettleBottomSalary.text = "共计: ¥${mBasicSalary + mSubsidySalary + mSubsidy + mLeaderSalary + mXiePaiSalary}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override val provide: LifecycleProvider<ActivityEvent> get() = this

    @SuppressLint("SetTextI18n")
    override fun showSettleInfo(list: MutableList<GoSettle>) {
        mAdapter.refreshData(list)
        var number = 0
        (0 until list.size).forEach {
            number += list[it].people_num
        }

        tvSettleBottomNumber.text = "共 $number 人"
        var leadNum = 0
        (0 until list.size).forEach {
            leadNum += list[it].lead_num
        }
        mLeaderNum = leadNum
        when (mLeaderNum == 0) {
            true -> ll_lead.visibility = View.GONE
            false -> ll_lead.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces mSalaryList wholesale. The bottom text then shows only the basic salary until a
     * watcher or result recomputes the full total.
     */
    override fun showSam(basicSalary: Int, leaderSalary: Int, list: List<Float>) {
        mBasicSalary = basicSalary
        mSalaryList.clear()
        mSalaryList.addAll(list)
        // The basic salary alone, with the "共计" prefix the watchers and result handler use.
        tvSettleBottomSalary.text = "共计: ¥${mBasicSalary.toDouble()}"
    }

    override fun goSubsidyList(b: Bundle, position: Int) {
        // The row position is the request code, so onActivityResult can tell which entry's subsidy
        // list returned.
        enterNextForResult(LeaderSubsidyActorActivity::class.java, position, b)
    }

    override fun applySuccess() {
        finish()
        showToast("申请成功")
    }


    /**
     * Non-OK results change nothing. On OK, every subsidy total and count is reset, the map is
     * updated for this result, and then counts, totals and the extra label are rebuilt from the
     * map and the one-click strings, in that order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode == Activity.RESULT_OK) {
            true -> {
                mMap.clear()
                mSubsidySalary = 0
                mActorCount=0
                mRoleCount=0
                mSubsidy=0
                when (requestCode) {
                    // one-click subsidy for all role entries (type 2)
                    6666 -> {
                        roleSub = data?.extras?.getString(IntentKey.ROLE_SUBSIDY)!!
                        roleEx = data?.extras?.getString(IntentKey.ROLE_SALARY_EXPLAIN)!!
                        // Keeps only arrays whose first object is not type 2, so per-item role
                        // subsidies give way to the one-click amount.
                        for ((pos, json) in mSubsidyMap) {
                            if (json.getJSONObject(0).getInt(JsonKey.ACTOR_TYPE) != 2) {
                                mMap[pos] = json
                            }
                        }
                        mSubsidyMap.clear()
                        for ((pos, json) in mMap) {
                            mSubsidyMap[pos] = json
                        }
                        (0 until mAdapter.mDataList.size).filter { mAdapter.mDataList[it].type == 2 }.forEach {
                            mAdapter.replaceSalary(it, mSalaryList[it])
                        }
                    }
                    // one-click subsidy for all actor entries (type 1)
                    8888 -> {
                        actorSub = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY)!!
                        actorEx = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY_EXPLAIN)!!
                        // Same rebuild as the role case, dropping arrays whose first object is
                        // type 1.
                        for ((pos, json) in mSubsidyMap) {
                            if (json.getJSONObject(0).getInt(JsonKey.ACTOR_TYPE) != 1) {
                                mMap[pos] = json
                            }
                        }
                        mSubsidyMap.clear()
                        for ((pos, json) in mMap) {
                            mSubsidyMap[pos] = json
                        }
                        (0 until mAdapter.mDataList.size).filter { mAdapter.mDataList[it].type == 1 }.forEach {
                            mAdapter.replaceSalary(it, mSalaryList[it])
                        }
                    }
                    // per-item subsidy list, request code is the item position
                    else -> {
                        // Any earlier array for this position is replaced by the one just
                        // returned.
                        when (mSubsidyMap.containsKey(requestCode)) {
                            true -> mSubsidyMap.remove(requestCode)
                            false -> {}
                        }
                        val subsidyString = data?.extras?.getString(IntentKey.SUBSIDY_LIST)
                        // SUBSIDY_LIST is a JSON array whose objects hold SUBSIDY_SALARY as an
                        // integer string; for example, values "30" and "20" give 50, which is
                        // shown on that row.
                        val mJsonArray = JSONArray(subsidyString)
                        mSubsidyMap[requestCode] = mJsonArray
                        var currentSalary = 0
                        (0 until mJsonArray.length()).forEach {
                            val string = mJsonArray.getJSONObject(it).getString(JsonKey.SUBSIDY_SALARY)
                            currentSalary += string.toInt()
                        }
                        mAdapter.replaceSalary2(requestCode, currentSalary)
                    }
                }

                // The counts cover every position in the map, not only the one just edited, and
                // are taken after every result, so a one-click result still leaves out the
                // people with a per-item entry of the other type.
                for ((_, json) in mSubsidyMap) {
                    for (i in 0 until json.length()) {
                        if (json.getJSONObject(i).getInt(JsonKey.ACTOR_TYPE) == 1) {
                            mActorCount++
                        }
                    }
                    for (j in 0 until json.length()) {
                        if (json.getJSONObject(j).getInt(JsonKey.ACTOR_TYPE) == 2) {
                            mRoleCount++
                        }
                    }
                }

                // Example: 10 type-1 people, 2 type-1 objects in the map and actorSub "15" add (10
                // - 2) * 15 = 120 to mSubsidySalary.
                if(actorSub!=""){
                    mAdapter.isSubsidy(1)
                    var number: Int = 0
                    (0 until mAdapter.mDataList.size).filter { mAdapter.mDataList[it].type == 1 }.forEach {
                        number += mAdapter.mDataList[it].people_num
                    }
                    // With no people of this type, nothing is added.
                    if(number!=0){
                        mSubsidySalary += (number-mActorCount)* actorSub.toInt()
                    }
                }
                if(roleSub!=""){
                    mAdapter.isSubsidy(2)
                    var number: Int = 0
                    (0 until mAdapter.mDataList.size).filter { mAdapter.mDataList[it].type == 2 }.forEach {
                        number += mAdapter.mDataList[it].people_num
                    }
                    if(number!=0){
                        mSubsidySalary += (number-mRoleCount)* roleSub.toInt()
                    }
                }
                // Adds up all per-item amounts, so the total counts both one-click and per-item
                // subsidies.
                for ((_, json) in mSubsidyMap) {
                    for (i in 0 until json.length()) {
                        val salary = json.getJSONObject(i).getString(JsonKey.SUBSIDY_SALARY).toInt()
                        mSubsidy += salary
                    }
                }
                tvSettleBottomSalary.text = "共计: ¥${mBasicSalary + mSubsidySalary + mSubsidy + mLeaderSalary + mXiePaiSalary}"
                // If both parts are nonzero, both are shown. Per-item alone shows "(含N补贴)",
                // one-click alone shows "(含一键补助¥N)", and both zero falls to "(含0补贴)".
                when{
                    mSubsidySalary==0 || mSubsidy==0-> {
                        when{
                            mSubsidySalary==0 && mSubsidy!=0 ->{
                                tvSettleBottomExtra.text = "(含"+mSubsidy+"补贴)"

                            }
                            mSubsidySalary!=0 && mSubsidy==0 -> {

                                tvSettleBottomExtra.text = "(含一键补助¥"+mSubsidySalary+")"

                            }
                            mSubsidy==0->{
                                tvSettleBottomExtra.text = "(含0补贴)"
                            }
                        }

                    }else->{
                    tvSettleBottomExtra.text = "(含一键补助¥"+mSubsidySalary+" + "+mSubsidy+"补贴)"


                }
                }

            }
            false -> {
            }
        }
    }


}
