/*
 * Fetches crew schedule lists for the consociation screen, keeps the latest result and picks which
 * day's page the view should open on. init must run before any fetch: it sets the lateinit crewId,
 * the type, and the user number and user type read from shared preferences. Each fetch sends
 * crewId, userNo and mType to CrewRepository, passes the response's context list to the view and
 * replaces mDataList with it. Failures reach the view as a tip. Each subscription is added to
 * mDisposableList.
 */
package cn.valtetor.action.ui.cooperation.consociation

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleResponse
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleTime
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.text.SimpleDateFormat

class ConsociationPresenter : BasePresentImpl<ConsociationContract.View>(), ConsociationContract.Presenter {
    private val apiService: ApiService = RetrofitClient.getApiService()
    private var lifeCycle: LifecycleProvider<ActivityEvent>? = null
    /**
     * userType and userNo stay -1 until init reads them from preferences.
     */
    private var userType = -1
    private var userNo = -1
    private var mType: Int = -1
    private lateinit var crewId: String
    /**
     * Copy of the most recently loaded schedule list, replaced whole on each successful fetch.
     */
    private var mDataList: ArrayList<CrewCoopScheduleTime> = arrayListOf()

    override fun init(crewId: String, type: Int) {
        mType = type
        this.crewId = crewId
        // The !! calls throw if no view is attached when init runs.
        val sp = SPUtils.getInstance(getMView()!!.findContext(), C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO)
        userType = sp.getInt(C.SP_USER_TYPE)
        lifeCycle = getMView()!!.getProvide()
        // The bottom area is shown only for user type 2.
        getMView()?.showBottom(userType == 2)
    }

    /**
     * Loads the tools schedule list; on success the view gets the list before the cache is
     * replaced.
     */
    override fun getCoopList() {
        val disposable = CrewRepository.getCoopCrewToolsScheduleList(crewId, userNo, mType, object : Callback<CrewCoopScheduleResponse> {
            override fun onSucceed(model: CrewCoopScheduleResponse) {
                getMView()?.showCrewScheduleList(model.context)
                mDataList.clear()
                mDataList.addAll(model.context)
            }

            override fun onFailure(message: String) {
                getMView()?.showTip(message)
            }
        })
        mDisposableList.add(disposable)
    }

    /**
     * Same flow as getCoopList, but loads the cooperation crew schedule list.
     */
    override fun getCrewList() {
        val disposable = CrewRepository.getCooperationCrewScheduleList(crewId, userNo, mType, object : Callback<CrewCoopScheduleResponse> {
            override fun onSucceed(model: CrewCoopScheduleResponse) {
                getMView()?.showCrewScheduleList(model.context)
                mDataList.clear()
                mDataList.addAll(model.context)
            }

            override fun onFailure(message: String) {
                getMView()?.showTip(message)
            }
        })
        mDisposableList.add(disposable)
    }

    // Shows the last entry dated today, or list.size when there is none
    override fun setCurrent(list: List<CrewCoopScheduleTime>) {
        // An empty list leaves the view's current day unchanged.
        if (list.isNotEmpty()) {
            // If no entry matches today, this stays list.size, one past the last index.
            var current = list.size
            val test = arrayListOf<Int>()
            for (i in 0 until list.size) {
                if (SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) == list[i].create_time) {
                    test.add(i)
                }
            }
            // Keeps the last matching index: if entries 2 and 3 are both dated today, current ends
            // as 3.
            test.forEach {
                current = it
            }
            Logger.i("current position:$current")
            getMView()?.showCurrentDay(current)
        }
    }

    /**
     * Reloads the same list as getCrewList but passes it to refreshList, so the view refreshes its
     * existing list.
     */
    override fun freshCrewList() {
        val disposable = CrewRepository.getCooperationCrewScheduleList(crewId, userNo, mType, object : Callback<CrewCoopScheduleResponse> {
            override fun onSucceed(model: CrewCoopScheduleResponse) {
                getMView()?.refreshList(model.context)
                mDataList.clear()
                mDataList.addAll(model.context)
            }

            override fun onFailure(message: String) {
                getMView()?.showTip(message)
            }
        })
        mDisposableList.add(disposable)
    }
}
