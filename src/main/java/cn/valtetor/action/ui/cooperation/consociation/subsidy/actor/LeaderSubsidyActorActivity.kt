/*
 * Lists the actor orders of one requirement so the leader can tick actors, attach a subsidy to
 * each and see a running total, then hands every subsidy back as a JSON array on leaving. initView
 * asks the presenter for the orders, and the presenter fills the screen through showActorList,
 * showRecruitCount and leaderInfo. Subsidies arrive three ways: the per-row dialog, a bulk result
 * for the ticked rows (request 8888), or a result whose request code is a row position. Each way
 * writes into mSubsidyMap, keyed by list position, and then recomputes mFinalSalary as
 * mBasicSalary plus every stored SUBSIDY_SALARY.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.actor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.JsonKey
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.ActorOrder
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyExplainActivity
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyTypeActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.LeaderSubsidyDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_leader_subsidy.*
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择演员
 */
class LeaderSubsidyActorActivity : BaseMvpActivity<LeaderSubsidyActorContract.View, LeaderSubsidyActorPresenter>(), LeaderSubsidyActorContract.View {

    override fun getLayoutId(): Int = R.layout.activity_leader_subsidy

    /**
     * Set by showRecruitCount, while mCurrentCount is set by showActorList; both callbacks rewrite
     * the "current/all" label, so it is right whichever arrives first.
     */
    private var mAllCount = 0
    private var mCurrentCount = 0

    lateinit var mAdapter: LeaderSubsidyActorAdapter
    var mBasicSalary = 0
    /**
     * Rebuilt from scratch on every change, e.g. base 300 with stored subsidies 50 and 20 gives
     * 370.
     */
    var mFinalSalary = 0

    /**
     * Copied as ACTOR_TYPE into every subsidy object and passed on to the type and explain
     * screens.
     */
    var mType = 0

    //按列表位置保存的补助数据，返回时提交
    var mSubsidyMap = HashMap<Int, JSONObject>()

    /**
     * Kept so the positive listener can dismiss the dialog only after its input passes the checks.
     */
    var mDialog: LeaderSubsidyDialog? = null

    //演员单价
    private var mSingleSalary = 0

    /**
     * Snapshot taken when Next is pressed; mSelectList[i] and mNumList[i] must describe the same
     * row, because the bulk result pairs an order_id from one with a map key from the other.
     */
    private var mSelectList: MutableList<ActorOrder> = mutableListOf()
    private var mNumList: MutableList<Int> = mutableListOf()

    /**
     * The last values returned by the type screen; they are sent back as its starting values the
     * next time it opens.
     */
    private var actorSub = ""
    private var actorEx = ""
    private var actorPro = ""

    override fun initView() {
        showToolbarBack()

        // The extras are required, and the `!!` throws if the screen is opened without them.
        val requireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mBasicSalary = intent.extras!!.getInt(IntentKey.SALARY)
        mType = intent.extras!!.getInt(IntentKey.ACTOR_TYPE)
        mPresenter?.getActorOrderList(requireId)
        rvSubsidyList.layoutManager = LinearLayoutManager(this)
        tvSubsidyDate.text = SimpleDateFormat("MM月dd日结算").format(System.currentTimeMillis())
        tvSubsidySalary.text = "共计: ¥$mBasicSalary"
    }

    override fun bindView() {
        ivStateSelect.setOnClickListener {
            // selectAllView flips the header icon, then Next is enabled only if the icon ended up
            // selected.
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }
        tvStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }
        tvStateNext.setOnClickListener {
            // The adapter exists only after a non-empty list has arrived, so the initialization
            // check must come before any adapter call.
            if (!::mAdapter.isInitialized || mAdapter.getSelectItem().isEmpty()) {
                toast("请选择演员")
            } else {
                mSelectList = mAdapter.getSelectItem().toMutableList()
                mNumList = mAdapter.getSelectNum().toMutableList()
                val i = Intent(this, LeaderSubsidyTypeActivity::class.java)
                val b = Bundle()
                b.putInt(IntentKey.MEMBER_NUMBER, mSelectList.size)
                b.putInt(IntentKey.TITLE, mType)
                b.putString(IntentKey.SALARY, actorSub)
                b.putString(IntentKey.EXTRA_EXPLAIN, actorEx)
                b.putString(IntentKey.SUBSIDY_PROPORTIONAL, actorPro)
                i.putExtras(b)
                // Request code 8888 marks the bulk result; per-row results use the row position as
                // their request code instead.
                startActivityForResult(i, 8888)
            }
        }
    }


    override val provide: LifecycleProvider<ActivityEvent> get() = this

    override fun leaderInfo(avatar: String, nickname: String, location: String, age: Int, sex: Int, userNo: Int) {
        ivBasicSex.isSelected = sex == 0
        GlideLoader.loadRoundCompress(this, ivBasicAvatar, avatar, 60)
        tvBasicNickname.text = nickname
        tvBasicAge.text = "$age 岁"
        tvBasicLocation.text = location
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(userNo)
        }

    }

    override fun showActorList(list: MutableList<ActorOrder>) {
        // The unit salary is read from the first actor, so an empty list leaves the adapter
        // unset and the list empty.
        if (list.isEmpty()) return
        // The first actor's salary serves as the unit salary for the whole list.
        mAdapter = LeaderSubsidyActorAdapter(this, list[0].salary)
        rvSubsidyList.adapter = mAdapter
        mAdapter.addDataAndTag(list)
        mSingleSalary = list[0].salary.toInt()
        mCurrentCount = list.size
        tvSubsidyCount.text = "$mCurrentCount/$mAllCount"

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.ivBaseSelect -> {
                        // The header icon is ticked only when every row is tagged, e.g. 3 rows
                        // with 3 tagged gives true and with 2 tagged gives false.
                        selectAllTemporary(mAdapter.size != 0 && mAdapter.size == getSelectList().size)
                        if (getSelectList().isEmpty()) {
                            setIsSelect(false)
                        } else {
                            setIsSelect(true)
                        }
                    }
                    R.id.ivAvatar -> {
                        enterPersonInfo(list[position].user_no)
                    }

                }
            }

        })

        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val data = mAdapter.getDataInPosition(position) as ActorOrder
                val activity = this@LeaderSubsidyActorActivity
                val builder = LeaderSubsidyDialog.Builder()
                builder.setContext(this@LeaderSubsidyActorActivity)
                builder.mTitle = "添加补助" + "  (${data.nickname})"
                // A zero subsidy opens the dialog with an empty field rather than "0".
                builder.mSubsidy = if (data.mSubsidy != 0) data.mSubsidy.toString() else null
                builder.setPositiveListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        val json = JSONObject()
                        json.put(JsonKey.ORDER_ID, data.order_id)
                        json.put(JsonKey.ACTOR_TYPE, mType)
                        // The explanation is optional, but a subsidy amount is required before
                        // anything is stored.
                        if (!TextUtils.isEmpty(builder.mSubsidyExplain)) {
                            json.put(JsonKey.ACTOR_SALARY_EXPLAIN, builder.mSubsidyExplain)
                        }
                        if (!TextUtils.isEmpty(builder.mSubsidy)) {
                            json.put(JsonKey.SUBSIDY_SALARY, builder.mSubsidy!!.toInt())
                            if (!TextUtils.isEmpty(builder.mLeaderSubsidy)) {
                                json.put(JsonKey.SUBSIDY_PROPORTIONAL, builder.mLeaderSubsidy!!.toInt())
                                // This check runs after the values are put but returns before the
                                // map is touched, so a cut of 120 on a subsidy of 100 leaves the
                                // map, total and dialog unchanged.
                                if (builder.mLeaderSubsidy!!.toInt() > builder.mSubsidy!!.toInt()) {
                                    toast("抽成金额不能超过补助金额")
                                    return
                                }
                            } else {
                                json.put(JsonKey.SUBSIDY_PROPORTIONAL, 0)
                            }
                            json.put(JsonKey.SUBSIDY_SALARY_EXPLAIN, "无")
                            if (activity.mSubsidyMap.containsKey(position)) {
                                activity.mSubsidyMap.remove(position)
                            }
                            // getString returns the stored int as its decimal text, which is
                            // parsed to a float for the row display.
                            activity.mAdapter.replaceSalary2(position, json.getString(JsonKey.SUBSIDY_SALARY).toFloat())
                            activity.mSubsidyMap[position] = json
                            // The total is recomputed here as well, because this path does not go
                            // through onActivityResult.
                            activity.mFinalSalary = activity.mBasicSalary
                            for (v in activity.mSubsidyMap.values) {
                                activity.mFinalSalary += v.getString(JsonKey.SUBSIDY_SALARY).toInt()
                            }
                            activity.tvSubsidySalary.text = "共计: ¥${activity.mFinalSalary}"
                            activity.mDialog?.dismiss()
                        } else {
                            toast("请填写补助金额")
                        }
                    }
                })
                activity.mDialog = builder.build()
                activity.mDialog?.show()
            }

        })
    }


    private fun selectAllTemporary(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }

    override fun showRecruitCount(count: Int) {
        tvRecruitAllCount.text = "已领 $count 人"
        mAllCount = count
        tvSubsidyCount.text = "$mCurrentCount/$mAllCount"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8888) {
                // Bulk result: the same subsidy, cut and explanation are applied to every row
                // ticked when Next was pressed.
                actorSub = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY)!!
                actorEx = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY_EXPLAIN)!!
                actorPro = data?.extras?.getString(IntentKey.SUBSIDY_PROPORTIONAL)!!
                for (index in mNumList.indices) {
                    // Dropping any earlier entry first means a bulk result overrides per-row
                    // subsidies for the same positions.
                    if (mSubsidyMap.containsKey(mNumList[index])) {
                        mSubsidyMap.remove(mNumList[index])
                    }
                    mAdapter.replaceSalary2(mNumList[index], actorSub.toFloat())
                    val json1 = JSONObject()
                    json1.put(JsonKey.ORDER_ID, mSelectList[index].order_id)
                    json1.put(JsonKey.ACTOR_TYPE, mType)
                    // Stored as a string here, while the dialog stores an int; the total loop
                    // reads both through getString.
                    json1.put(JsonKey.SUBSIDY_SALARY, actorSub)
                    json1.put(JsonKey.SUBSIDY_PROPORTIONAL, actorPro.toInt())
                    if (!TextUtils.isEmpty(actorEx)) {
                        json1.put(JsonKey.SUBSIDY_SALARY_EXPLAIN, actorEx)
                    }
                    mSubsidyMap.put(mNumList[index], json1)
                }
            } else {
                // Any other request code is a row position from goSetSubsidy; the extra holds a
                // whole subsidy object as JSON text, and an empty extra leaves the map untouched.
                val explain = data?.extras?.getString(IntentKey.EXTRA_EXPLAIN)
                if (!TextUtils.isEmpty(explain)) {
                    if (mSubsidyMap.containsKey(requestCode)) {
                        mSubsidyMap.remove(requestCode)
                    }
                    val json = JSONObject(explain!!)
                    mAdapter.replaceSalary2(requestCode, json.getString(JsonKey.SUBSIDY_SALARY).toFloat())
                    mSubsidyMap[requestCode] = json
                }

            }
            // Runs after either branch, so the total reflects the map even when nothing was
            // changed.
            mFinalSalary = mBasicSalary
            for (v in mSubsidyMap.values) {
                mFinalSalary += v.getString(JsonKey.SUBSIDY_SALARY).toInt()
            }
            tvSubsidySalary.text = "共计: ¥$mFinalSalary"
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onBack() {
        goBack()
    }

    /**
     * Always finishes with RESULT_OK, so leaving by back or the toolbar still delivers the
     * subsidies.
     */
    private fun goBack() {
        val intent = Intent()
        // With no subsidies the caller receives "[]"; otherwise HashMap order decides the array
        // order, not the row order.
        var result = "[]"
        val jsonArray = JSONArray()
        if (mSubsidyMap.isNotEmpty()) {
            mSubsidyMap.values.forEach {
                jsonArray.put(it)
            }
            result = jsonArray.toString()
        }
        val b = Bundle()
        b.putString(IntentKey.SUBSIDY_LIST, result)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun goSetSubsidy(b: Bundle, position: Int) {
        b.putInt(IntentKey.ACTOR_TYPE, mType)
        // The position doubles as the request code, which is how onActivityResult knows which row
        // the result belongs to.
        enterNextForResult(LeaderSubsidyExplainActivity::class.java, position, b)
    }


    /**
     * 选中全部  或  全部取消
     * @param isSelectAll 是否全选
     */
    private fun selectAllView(isSelectAll: Boolean) {
        // The parameter is the icon's state before this toggle, so rows get its negation, e.g. an
        // unselected icon becomes selected and selectAll(true) ticks every row.
        ivStateSelect.isSelected = !ivStateSelect.isSelected
        if (::mAdapter.isInitialized && mAdapter.size != 0) {
            mAdapter.selectAll(!isSelectAll)
        }
    }

    fun getSelectList(): ArrayList<ActorOrder> {
        val list = arrayListOf<ActorOrder>()
        // Reads mTagList index by index and expects one Boolean tag per row; call it only once the
        // adapter exists.
        for (index in 0 until mAdapter.size) {
            if (mAdapter.mTagList[index] as Boolean) {
                list.add(mAdapter.getDataInPosition(index) as ActorOrder)
            }
        }
        return list
    }

    fun setIsSelect(isSelect: Boolean) {
        // Next is enabled only while at least one row is ticked.
        tvStateNext.isEnabled = isSelect
    }

}
