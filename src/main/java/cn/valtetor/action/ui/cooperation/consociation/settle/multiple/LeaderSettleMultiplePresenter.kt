/*
 * Loads, totals and submits the settlement for several cooperation requests at once. initData must
 * run first: it binds the activity lifecycle and reads the user number from preferences.
 * getSettleList then stores the request, crew and user ids, which both the list request and
 * commitApply reuse, and starts the load. Loaded rows are kept in mDataList, so row positions from
 * the view map to rows when building the subsidy bundle. commitApply merges the per-row subsidy
 * arrays and sends them with the salary figures.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class LeaderSettleMultiplePresenter : BasePresentImpl<LeaderSettleMultipleContract.View>(), LeaderSettleMultipleContract.Presenter {

    // 用户id
    private var mUserNo = -1
    private lateinit var mRequireId:String
    private lateinit var mCrewId:String
    // 配合人员user_no
    private lateinit var mUserNos: String
    /**
     * Mirrors the last successful result, so getSubsidyList can index it by the same position the
     * view shows.
     */
    private val mDataList = ArrayList<GoSettle>()
    /**
     * Collects each id from a comma-separated requireId, e.g. "3,7" gives "3" and "7"; a single id
     * is added whole.
     */
    private val mRequireList = ArrayList<String>()
    private lateinit var lifecycle:LifecycleProvider<ActivityEvent>

    /**
     * The lifecycle set here is required by getLeaderApplyInfo, so this must be called before any
     * load.
     */
    override fun initData() {
        this.lifecycle = mView!!.provide
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    /**
     * Stores the ids before loading, because the lateinit fields would throw if getLeaderApplyInfo
     * or commitApply read them unset.
     */
    override fun getSettleList(requireId: String, crewId:String, userNos: String) {
        this.mRequireId = requireId
        this.mCrewId = crewId
        this.mUserNos = userNos
        if (requireId.contains(",")) {
            mRequireList.addAll(requireId.split(","))
        }else{
            mRequireList.add(requireId)
        }
        getLeaderApplyInfo()
    }

    override fun getLeaderApplyInfo() {
        val observable = mApiService.getGoSettleList(mRequireId, mCrewId, mUserNo, mUserNos)
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the view can be touched in the callbacks.
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(this.lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({res ->
                if (res.status == StateValue.RESPONSE_OK) {
                    // Clearing first keeps a reload from appending duplicate rows.
                    mDataList.clear()
                    mView?.showSettleInfo(res.context.result)
                    mDataList.addAll(res.context.result)
                    getLeaderSalary(res.context.result)
                }else{
                    mView?.showTip(res.message)
                }
            }, { e ->
                mView?.showTip(e.message ?: "")
            })
    }

    private fun getLeaderSalary(model:ArrayList<GoSettle>) {
        // Each salary is converted with toInt before summing, e.g. rows of 100 and 250 give 350.
        val allSalary = model.sumBy { it.salary.toInt() }
        // The leader total counts only rows of type 1, using their percentage_salary rather than
        // salary.
        val leaderSalary = model.filter {it.type == 1}.sumBy { it.percentage_salary }
        val salaryList = model.map {item -> item.salary}
        mView?.showSam(allSalary, leaderSalary,salaryList)
    }

    /**
     * The position must be a valid index into mDataList, so the list has to be loaded first.
     */
    override fun getSubsidyList(position:Int) {
        val b = Bundle().apply {
            this.putString(IntentKey.ACTOR_REQUIRE_ID, mDataList[position].actor_require_id)
            this.putInt(IntentKey.ACTOR_TYPE, mDataList[position].type)
            this.putInt(IntentKey.SALARY, mDataList[position].salary.toInt())
        }
        mView?.goSubsidyList(b, position)
    }

    override fun commitApply(all_subsidyList: String, map: HashMap<Int, JSONArray>, mLeaderSalary: Int, xiePaiSalary:Double, userNos:String) {
        val jsonArray = JSONArray()
        // Flattens every row's subsidy array into one array; rows follow the map's iteration
        // order, not position order.
        for (value in map.values) {
            for (i in 0 until value.length()) {
                jsonArray.put(value.getJSONObject(i))
            }
        }
        val subsidyList = jsonArray.toString()
        SettleRepository.addSettlement(
            mRequireId,
            mUserNo,
            mLeaderSalary,
            all_subsidyList,
            subsidyList,
            xiePaiSalary,
            userNos,
            object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    mView?.applySuccess()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }

            }
        ).apply {
            // The returned disposable is kept in the base presenter's list with its other
            // subscriptions.
            mDisposableList.add(this)
        }

    }

}
