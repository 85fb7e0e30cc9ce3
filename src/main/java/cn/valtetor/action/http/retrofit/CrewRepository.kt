/*
 * Wraps the crew endpoints of RetrofitClient.apiService so that screens get a callback instead of
 * a raw stream. Each method picks or builds one Observable, subscribes it with the request on the
 * io scheduler, and splits each emitted response by its status. StateValue.RESPONSE_OK sends the
 * whole response to onSucceed, and any other status sends the server's message to onFailure. The
 * full-field updateCrewInfo first hands crewImage to OssUploader and sends what that returns. The
 * two schedule-list methods turn a small status code into two optional arguments before making the
 * call.
 */
package cn.valtetor.action.http.retrofit

import android.content.Context
import android.text.TextUtils
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.ui.cooperation.CrewCoopResponse
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleResponse
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.crew.CrewDetailModel
import cn.valtetor.action.ui.main.IndexBillListResponse
import cn.valtetor.action.constant.StateValue
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException

/**
 * Every method returns the Disposable, and the caller must dispose it. Results arrive on the main
 * thread. A network or parse error is logged and passed to onFailure.
 */
object CrewRepository {
    /**
     * 更新团队
     */
    @Throws(UnsupportedEncodingException::class)
    fun updateCrewInfo(
        crewId: String,
        crewImage: String,
        crewName: String,
        crewTheme: String,
        crewType: Int,
        bootTime: String,
        shootCycle: Int,
        showAddress: String,
        schedule: Int,
        crewAbout: String?,
        userNo: Int,
        context: Context,
        callback: Callback<ResponseModel>
    ): Disposable {
        /* 使用OSS工具类初始化 */
        val ossClient = OssUploader(context)
        // Runs on the calling thread before the request is built, not on the io scheduler. Its
        // return value, not crewImage, is what the server receives, and the same userNo goes to
        // both the upload and the update.
        val uploadUri = ossClient.uploadLocalAvatar(userNo, crewImage)
        val uploadName: String = crewName
        val uploadTheme: String = crewTheme
        val uploadAddress: String = showAddress
        var uploadIntro: String? = ""
        // An empty or null intro is sent as null rather than as an empty string. The
        // initial "" is always overwritten.
        if (!TextUtils.isEmpty(crewAbout)) {
            uploadIntro = crewAbout
        }else{
            uploadIntro = null
        }
        // subscribeOn affects the subscription wherever it stands in the chain, so the request
        // still starts on Schedulers.io() even though it is written after observeOn. Only the
        // delivery of callbacks moves to the main thread.
        return RetrofitClient.apiService.updateCrewInfo(
            crewId,
            uploadUri,
            uploadName,
            uploadTheme,
            crewType,
            bootTime,
            shootCycle,
            uploadAddress,
            schedule,
            uploadIntro,
            userNo
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A response that arrives with a non-OK status is not an error in RxJava terms. It
                // reaches onFailure through this branch, not through the error lambda.
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("updateCrewInfo: $it")
                // A Throwable without a message falls back to toString(), which still gives the
                // exception class name, so this path always hands onFailure a non-null text.
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 更新团队进度
     */
    fun updateCrewInfo(
        crewId: String, userNo: Int, schedule: Int,
        callback: Callback<ResponseModel>
    ): Disposable {
        // This overload sends only crewId, userNo and schedule to a separate service method of the
        // same name, with no upload and no other crew fields.
        return RetrofitClient.apiService.updateCrewInfo(crewId, userNo, schedule)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("updateCrewInfo:$it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 获取团队详情
     */
    fun getCrewInfo(
        crewId: String,
        callback: Callback<CrewDetailModel>
    ): Disposable {
        return RetrofitClient.apiService.getCrewInfo(crewId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    // A null message throws here. RxJava routes that exception to the error lambda
                    // below, which logs it and passes it to onFailure.
                    callback.onFailure(it.message!!)
                }
            }, {
                Logger.i("getCrewInfo: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 获取自创团队列表
     */
    fun getOwnBillList(
        userNO: Int, myUserNo: Int, count: Int,
        page: Int, callback: Callback<IndexBillListResponse>
    ): Disposable {
        // The service takes count and page first and both user numbers as strings, so the Int
        // parameters are reordered and converted here. For example, userNO 12 and myUserNo 5 go
        // out as "12" and "5" after count and page.
        return RetrofitClient.apiService.getOwnBillList(
            count,
            page,
            userNO.toString(),
            myUserNo.toString()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("getOwnBillList:$it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 协作团队列表
     */
    fun getCooperateCrewList(
        userNo: Int,
        status: Int,
        callback: Callback<CrewCoopResponse>
    ): Disposable {
        // userNo and status pass through unchanged as Ints; unlike the schedule lists below, this
        // method does no status mapping.
        return RetrofitClient.apiService.getCooperateCrewList(userNo, status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("getCooperateCrewList: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 设置目前进行中的团队
     */
    fun setCurrentCrew(
        crewId: String,
        userNo: Int,
        callback: Callback<ResponseModel>
    ): Disposable {
        // Maps onto the service's setCurrBill endpoint with crewId and userNo.
        return RetrofitClient.apiService.setCurrBill(crewId, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("setCurrentCrew: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 删除团队
     */
    fun deleteCrew(
        crewId: String,
        callback: Callback<ResponseModel>
    ): Disposable {
        // Only crewId is sent; this request carries no user number.
        return RetrofitClient.apiService.deleteCrew(crewId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("deleteCrew: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }

    /**
     * 获取协作排期列表
     */
    fun getCooperationCrewScheduleList(
        crewId: String, userNo: Int, status: Int,
        callback: Callback<CrewCoopScheduleResponse>
    ): Disposable {
        // Every branch of the when, including else, assigns a non-null Observable, so Kotlin can
        // smart-cast call at the return below.
        var call: Observable<CrewCoopScheduleResponse>? = null
        // status decides which of the two trailing arguments is set. 0 sends 3 and null, 1 sends
        // null and 1, 2 sends 7 and null, and any other value sends both as null. For example,
        // status 2 yields getCooperationCrewScheduleList(crewId, userNo.toString(), 7, null).
        when (status) {
            0 -> {
                call = RetrofitClient.apiService.getCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), 3, null
                )
            }
            1 -> {
                call = RetrofitClient.apiService.getCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), null, 1
                )
            }
            2 -> {
                call = RetrofitClient.apiService.getCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), 7, null
                )
            }

            else -> {
                // Any status outside 0 to 2, negative values included, lands here and leaves both
                // optional arguments null.
                call = RetrofitClient.apiService.getCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), null, null
                )
            }
        }
        return call.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("getCooperationCrewScheduleList: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }


    /**
     * 获取协作排期列表
     */
    fun getCoopCrewToolsScheduleList(
        crewId: String, userNo: Int, status: Int,
        callback: Callback<CrewCoopScheduleResponse>
    ): Disposable {
        // Uses the same status mapping and callback handling as getCooperationCrewScheduleList;
        // the only difference is that the request goes to leadGetCooperationCrewScheduleList.
        var call: Observable<CrewCoopScheduleResponse>? = null
        when (status) {
            0 -> {
                call = RetrofitClient.apiService.leadGetCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), 3, null
                )
            }
            1 -> {
                call = RetrofitClient.apiService.leadGetCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), null, 1
                )
            }
            2 -> {
                call = RetrofitClient.apiService.leadGetCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), 7, null
                )
            }

            else -> {
                call = RetrofitClient.apiService.leadGetCooperationCrewScheduleList(
                    crewId,
                    userNo.toString(), null, null
                )
            }
        }
        // As above, call is non-null here because all four branches assign it.
        return call.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(it)
                } else {
                    callback.onFailure(it.message)
                }
            }, {
                Logger.i("getCooperationCrewScheduleList: $it")
                callback.onFailure(it.message ?: it.toString())
            })
    }
}
