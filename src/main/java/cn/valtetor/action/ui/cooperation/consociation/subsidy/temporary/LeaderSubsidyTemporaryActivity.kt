/*
 * Lets a leader add subsidies for the temporary actors of one requirement and hands them back to
 * the caller as a JSON list. initView reads the actors and the requirement from the intent extras,
 * shows the base total and fills the adapter. Single-row subsidies return from
 * LeaderSubsidyExplainActivity, which is started with the row position as request code. Batch
 * subsidies for the selected rows return under request code 8888. Both kinds are stored in
 * mSubsidyMap, keyed by row position, and the shown total is recomputed from that map. Back or the
 * toolbar back button sends the map's entries to the caller as a JSON array string.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary

import android.annotation.SuppressLint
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
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyExplainActivity
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyTypeActivity
import cn.valtetor.action.utils.GlideLoader
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_leader_subsidy.*
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat

@SuppressLint("SetTextI18n")
class LeaderSubsidyTemporaryActivity : BaseMvpActivity<LeaderSubsidyTemporaryContract.View,
        LeaderSubsidyTemporaryPresenter>(), LeaderSubsidyTemporaryContract.View {
    private lateinit var mActorList: ArrayList<ActorListByStatus>
    private lateinit var mRequireInfo: ActorRequireInfo
    private lateinit var mRequireId: String
    private lateinit var mAdapter: LeaderSubsidyTemporaryAdapter
    private var mAllNumber = 0
    private var mType = 0
    /**
     * Base total fixed in initView; every recompute in onActivityResult starts again from this
     * value.
     */
    private var mBasicSalary: Int = 0
    private var mSingleSalary: Int = 0
    private var mFinalSalary: Int = 0
    /**
     * Snapshot of the selected rows and their positions, taken when the batch screen opens; the
     * two lists are paired by index in onActivityResult.
     */
    private var mSelectList: List<ActorListByStatus> = ArrayList()
    private var mNumList: List<Int> = ArrayList()

    /**
     * Row position to subsidy JSON; a position holds at most one entry, so a later result for a
     * row replaces the earlier one.
     */
    private val mSubsidyMap = HashMap<Int, JSONObject>()

    /**
     * Last batch values, sent back to the batch screen the next time it opens.
     */
    private var actorSub = ""
    private var actorEx = ""
    private var actorPro = ""


    override fun getLayoutId(): Int = R.layout.activity_leader_subsidy

    override fun initView() {
        showToolbarBack()
        // All five extras are required: with no extras bundle the `!!` throws.
        mActorList = intent.extras!!.getParcelableArrayList(IntentKey.LEAD_APPLY_LIST)
        mRequireInfo = intent.extras!!.getParcelable(IntentKey.ACTOR_REQUIRE_INFO)
        mAllNumber = intent.extras!!.getInt(IntentKey.APPLY_COUNT)
        mRequireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mType = intent.extras!!.getInt(IntentKey.ACTOR_TYPE)

        // Needs a non-empty actor list, otherwise index 0 throws.
        mSingleSalary = mActorList[0].salary

        tvSubsidyDate.text = SimpleDateFormat("MM月dd日结算").format(System.currentTimeMillis())
        tvRecruitAllCount.text = "已领: ${mRequireInfo.people_num} 人"
        tvSubsidyCount.text = "${mActorList.size}/${mRequireInfo.people_num}"
        val roleMale = "临时演员/${if (mRequireInfo.sex == 0) "男" else "女"}"
        val roleName = if (TextUtils.isEmpty(mRequireInfo.role_name)) roleMale else mRequireInfo.role_name
        tvSubsidyRoleName.text = roleName
        // Example: 3 actors with a requirement salary of 100 give "共计: ¥300" before any subsidy.
        mBasicSalary = (mActorList.size * mRequireInfo.salary).toInt()
        tvSubsidySalary.text = "共计: ¥$mBasicSalary"

        rvSubsidyList.layoutManager = LinearLayoutManager(this)
        mAdapter = LeaderSubsidyTemporaryAdapter(this, mActorList[0].salary)
        rvSubsidyList.adapter = mAdapter
        mAdapter.addDataAndTag(mActorList)
    }

    override fun bindView() {
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(this@LeaderSubsidyTemporaryActivity, LeaderSubsidyExplainActivity::class.java)
                val bundle = Bundle()
                bundle.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                bundle.putString(IntentKey.ORDER_ID, mActorList[position].order_id)
                bundle.putInt(IntentKey.USER_NO, mActorList[position].user_no)
                bundle.putInt(IntentKey.EXTRA_EXPLAIN, mRequireInfo.salary.toInt())
                intent.putExtras(bundle)
                // The row position doubles as the request code, and onActivityResult's non-8888
                // branch uses it as the map key.
                startActivityForResult(intent, position)
            }

        })

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    // After a row checkbox changes, the header indicator is set only when the list
                    // is non-empty and every row is selected; Next is enabled while at least one
                    // row is selected.
                    R.id.ivBaseSelect -> {
                        // 全选
                        selectAllTemporary(mAdapter.size != 0 &&
                                mAdapter.size == getSelectList().size)
                        if (getSelectList().isEmpty()) {
                            setIsSelect(false)
                        } else {
                            setIsSelect(true)
                        }
                    }

                    R.id.ivBasicAvatar -> {
                        // 进入演员个人资料
                        enterPersonInfo(mActorList[position].user_no)
                    }

                    else -> {
                    }
                }
            }
        })

        ivStateSelect.setOnClickListener {
            // selectAllView gets the indicator state from before the toggle, so a selected header
            // clears all rows and a cleared one selects them all.
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }

        tvStateSelect.setOnClickListener {
            selectAllView(ivStateSelect.isSelected)
            tvStateNext.isEnabled = ivStateSelect.isSelected
        }

        tvStateNext.setOnClickListener {
            if (mAdapter.getSelectItem().isEmpty()) {
                toast("请选择演员")
            } else {
                // The selection is captured here so that a later change in the list does not alter
                // which rows the batch result applies to.
                mSelectList = mAdapter.getSelectItem()
                mNumList = mAdapter.getSelectNum()
                val intent = Intent(this@LeaderSubsidyTemporaryActivity, LeaderSubsidyTypeActivity::class.java)
                val bundle = Bundle()
                bundle.putInt(IntentKey.MEMBER_NUMBER, mSelectList.size)
                bundle.putInt(IntentKey.TITLE, mType)
                bundle.putString(IntentKey.SALARY, actorSub)
                bundle.putString(IntentKey.EXTRA_EXPLAIN, actorEx)
                bundle.putString(IntentKey.SUBSIDY_PROPORTIONAL, actorPro)
                intent.putExtras(bundle)
                // 8888 marks the batch result in onActivityResult.
                startActivityForResult(intent, 8888)
            }
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun leaderInfo(avatar: String, nickname: String, location: String, age: Int, sex: Int, userNo: Int) {
        // Sex 0 shows the selected state of the icon.
        ivBasicSex.isSelected = sex == 0
        GlideLoader.loadAvatar(this, ivBasicAvatar, avatar)
        tvBasicNickname.text = nickname
        tvBasicAge.text = "$age 岁"
        tvBasicLocation.text = location
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(userNo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing, including the total.
        if (resultCode == Activity.RESULT_OK) {
            val json: String?

            if (requestCode == 8888) {
                // Each of the three extras must be present, because the `!!` throws on a missing
                // one.
                actorSub = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY)!!
                actorEx = data?.extras?.getString(IntentKey.ACTOR_SUBSIDY_EXPLAIN)!!
                actorPro = data?.extras?.getString(IntentKey.SUBSIDY_PROPORTIONAL)!!

                // Applies the same subsidy to every selected row; mSelectList[i] supplies the
                // order id for position mNumList[i].
                for (i in mNumList.indices) {
                    if (mSubsidyMap.containsKey(mNumList[i])) {
                        mSubsidyMap.remove(mNumList[i])
                    }

                    // actorSub and actorPro must be integer strings; toInt throws
                    // NumberFormatException otherwise.
                    mAdapter.replaceSalary2(mNumList[i], actorSub.toInt())
                    val optionJson = JSONObject()
                    optionJson.put(JsonKey.ORDER_ID, mSelectList[i].order_id)
                    optionJson.put(JsonKey.ACTOR_TYPE, mType)
                    optionJson.put(JsonKey.SUBSIDY_SALARY, actorSub)
                    optionJson.put(JsonKey.SUBSIDY_PROPORTIONAL, actorPro.toInt())
                    if (!TextUtils.isEmpty(actorEx)) {
                        optionJson.put(JsonKey.SUBSIDY_SALARY_EXPLAIN, actorEx)
                    }
                    mSubsidyMap[mNumList[i]] = optionJson
                }

            } else {
                // Key匹配条目ID
                json = data?.extras?.getString(IntentKey.EXTRA_EXPLAIN)

                // An empty or missing JSON leaves that row's current entry as it is.
                if (!TextUtils.isEmpty(json)) {

                    if (mSubsidyMap.containsKey(requestCode)) {
                        mSubsidyMap.remove(requestCode)
                    }

                    // The returned JSON is stored as is, so it must contain a SUBSIDY_SALARY
                    // string; getString throws without it.
                    val optionObj = JSONObject(json!!)
                    val salary = optionObj.getString(JsonKey.SUBSIDY_SALARY)
                    mAdapter.replaceSalary2(requestCode, salary.toInt())
                    mSubsidyMap[requestCode] = optionObj
                }
            }

            // 累加补贴
            mFinalSalary = mBasicSalary
            // Example: base 300 and subsidies "50" on two rows give 300 + 50 + 50 = 400.
            for ((_, value) in mSubsidyMap) {
                mFinalSalary += value.getString(JsonKey.SUBSIDY_SALARY).toInt()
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

    private fun goBack() {
        val intent = Intent()
        // With no subsidies the caller still gets RESULT_OK with "[]".
        var resultJson = "[]"

        val jsonArray = JSONArray()
        if (mSubsidyMap.isNotEmpty()) {
            // Entries follow HashMap iteration order, not row order; each object carries its own
            // order id.
            mSubsidyMap.forEach { (_, value) ->
                jsonArray.put(value)
            }
            resultJson = jsonArray.toString()
        }

        Logger.i("Result: $resultJson")
        val bundle = Bundle()
        bundle.putString(IntentKey.SUBSIDY_LIST, resultJson)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun selectAllView(isSelectAll: Boolean) {
        // Flips the header indicator; the adapter is left untouched when it has no rows.
        ivStateSelect.isSelected = !ivStateSelect.isSelected
        if (mAdapter.size != 0) {
            mAdapter.selectAll(!isSelectAll)
        }
    }

    fun getSelectList(): ArrayList<ActorListByStatus> {
        val selectList = ArrayList<ActorListByStatus>()
        val selectTemporary =
                (0 until mAdapter.size).filter { mAdapter.mTagList[it] as Boolean }
        selectTemporary.forEach {
            selectList.add(mAdapter.getDataInPosition(it) as ActorListByStatus)
        }
        return selectList
    }

    fun setIsSelect(isSelect: Boolean) {
        tvStateNext.isEnabled = isSelect
    }

    private fun selectAllTemporary(isAll: Boolean) {
        ivStateSelect.isSelected = isAll
    }
}
