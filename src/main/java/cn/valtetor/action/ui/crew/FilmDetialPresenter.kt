/*
 * Loads a crew's schedule list for the view, keeps the unfiltered result and filters it locally by
 * schedule type. initData must run first: it reads the user number and type from shared
 * preferences and takes the view's lifecycle. getCrewInfo must then set crewId before any list
 * request. Requests run on the io scheduler, deliver results on the main thread and are disposed
 * when the activity is destroyed. Each successful load replaces mDataList, which selectType works
 * from.
 */
package cn.valtetor.action.ui.crew

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList

class FilmDetialPresenter: BasePresentImpl<FilmDetailContract.View>(),FilmDetailContract.Presenter {

    private var lifeCycle: LifecycleProvider<ActivityEvent>? = null
    private val apiService: ApiService = RetrofitClient.getApiService()
    private var userNo: Int = -1
    private var userType: Int = -1
    /**
     * Last type passed to getCrewScheduleList, so that refreshScheduleList keeps the same filter.
     */
    private var mScheduledType = ""
    //档期全部数据
    private var mDataList: MutableList<ContinueTime> = mutableListOf()
    //选中档期ID进行赋值
    private lateinit var crewId: String
    override fun initData() {
        with(SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!) {
            userNo = getInt(C.SP_USERNO)
            userType = getInt(C.SP_USER_TYPE)
        }

        lifeCycle = mView?.lifecycleProvider
    }

    override fun getCrewInfo(crewId: String) {
        this.crewId=crewId
        // User type 1 gets the bottom bar as soon as the crew is set; user type 4 gets it only
        // after a successful list load.
        if (userType == 1) {
            mView?.showBottom()
        }

    }

    override fun getCrewScheduleList(scheduledType: String, leaderUserNo: String?) {
        mScheduledType = scheduledType
        // An empty type is sent as null, so the request carries no type filter.
        when (scheduledType) {
            "" -> apiService.newGetCrewScheduleList(crewId, userNo.toString(),null)
            else -> apiService.newGetCrewScheduleList(crewId, userNo.toString(),scheduledType)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).compose(lifeCycle!!.bindUntilEvent(ActivityEvent.DESTROY)).subscribe({ response ->
            when {
                response.status == StateValue.RESPONSE_OK -> {
                    // mDataList is refilled before the view updates, so a later selectType filters
                    // the newest data.
                    mDataList.clear()
                    mDataList.addAll(response.context)
                    // showEmpty receives true when the list has entries.
                    mView?.showEmpty(response.context.isNotEmpty())
                    if (userType == 4) {
                        mView?.showBottom()
                    }
                    mView?.showCrewScheduleList(response.context)
                }
                else -> mView?.showTip(response.message!!)
            }
        },{ e ->
            Log.e("newGetCrewScheduleList", e.toString())
        })
    }

    /**
     * Picks the index to scroll to and passes it to showCurrentDay. If the first entry has no
     * recruit_time, entries whose create_time equals today's date match; otherwise, entries whose
     * create_time equals their recruit_time match. The last match wins: with matches at 0 and 2,
     * the result is 2. With no match, the index stays list.size.
     */
    @SuppressLint("SimpleDateFormat")
    override fun showCurrent(list: List<ContinueTime>) {
        if(list.isNotEmpty()) {
            var id:Int=list.size
            //展示当天日期
            if (TextUtils.isEmpty(list[0].recruit_time)) {
                (0 until list.size)
                        .filter {SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) == list[it].create_time}
                        .forEach { id = it }
                mView?.showCurrentDay(id)

            } else {
                (0 until list.size).filter {list[it].create_time == list[it].recruit_time }
                        .forEach { id = it }
                mView?.showCurrentDay(id)
            }
        }
    }

    /**
     * Repeats the last request with the saved mScheduledType and sends the result to
     * refreshScheduleList rather than showCrewScheduleList.
     */
    override fun refreshScheduleList(leaderUserNo: String?) {
        when (mScheduledType) {
            "" -> apiService.newGetCrewScheduleList(crewId, userNo.toString(),null)
            else -> apiService.newGetCrewScheduleList(crewId, userNo.toString(),mScheduledType)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).compose(lifeCycle!!.bindUntilEvent(ActivityEvent.DESTROY)).subscribe( { response ->
            when {
                response.status == StateValue.RESPONSE_OK -> {
                    mDataList.clear()
                    mDataList.addAll(response.context)
                    mView?.refreshScheduleList(response.context)
                    mView?.showEmpty(response.context.isNotEmpty())
                }
                else -> mView?.showTip(response.message!!)
            }
        },{ e ->
            Logger.i(StateValue.MSG_TAG, e)
        })
    }

    /**
     * Builds a fresh list from mDataList each time, so successive filters never narrow each other.
     * For a nonzero type, each day keeps only the children whose schedule_type equals that type,
     * and days left empty are dropped. For example, a day with children of types 1, 2 and 1,
     * filtered by type 1, becomes a day with two children.
     */
    override fun selectType(type: Int) {
        val dataList=ArrayList<ContinueTime>()
        if (type!=0){
            mDataList.forEach {time->
                val crewList =
                    time.children.filter { it.schedule_type.toInt()==type }
                        .toCollection(ArrayList())
                if (crewList.isNotEmpty())
                    dataList.add(ContinueTime(time.create_time,crewList))
            }
        }else{
            dataList.addAll(mDataList)
        }

        mView?.showCrewScheduleList(dataList)
        // showFilterEmpty receives true only when the filtered list has entries and type is not 6.
        mView?.showFilterEmpty(!dataList.isNullOrEmpty() && type != 6)
    }
}
