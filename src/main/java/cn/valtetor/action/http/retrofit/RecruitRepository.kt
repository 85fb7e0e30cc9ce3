/*
 * Wraps recruitment, cooperation, sign-in and lead-application requests from the API service that
 * RetrofitClient.getApiService() returns, so screens receive results through a Callback and never
 * handle Rx chains directly. Each method builds one request from its arguments, runs the same
 * subscribe pattern and hands back the Disposable. The object holds no fields, so calls share no
 * state and may be made in any order or at the same time. Most arguments are passed through
 * unchanged. updateActorApplyStatus and getActorApplyListByStatus pick between two overloads of an
 * endpoint based on leaderNo, and updateContinuInfo turns blank values into null and uploads
 * images before it builds its request.
 */
package cn.valtetor.action.http.retrofit

import android.content.Context
import android.text.TextUtils
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatusModel
import cn.valtetor.action.ui.cooperation.ActorRequireInfoModel
import cn.valtetor.action.ui.cooperation.CooperationLeaderModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActorModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfoModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.NewLeadApplyInfoModel
import cn.valtetor.action.ui.crew.joingroup.LeadGroupInfoModel
import cn.valtetor.action.ui.qccode.scan.ScanModel
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Every call here subscribes on the io scheduler, delivers on the Android main thread and returns
 * the Disposable, so the caller can stop delivery; once disposed, neither callback method runs. A
 * response whose status is not StateValue.RESPONSE_OK goes to onFailure with the server's message.
 * A transport or parsing error is logged and passed to onFailure as well.
 */
object RecruitRepository {
    /**
     * Passes requireId and status through unchanged; nothing here checks the range of status, so
     * any Int reaches the API call.
     */
    fun updateRecruitStatus(requireId: String, status: Int, callback: Callback<in ResponseModel>): Disposable {
        return RetrofitClient.getApiService()
                .updateRecruitStatus(requireId, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            // onSucceed receives the whole response model whose status was just
                            // checked, not an unwrapped payload, so the caller reads both its data
                            // and its fields from that one object.
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                // A well-formed reply with a non-OK status ends here, so onFailure
                                // is used both for server refusals and for transport errors, and
                                // callers cannot tell the two apart.
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("SignTemporaryPresenter __updateRecruitStatus \n$error")
                            // Throwable.message can be null, so toString() is the fallback; it
                            // includes the exception class name, which means onFailure gets a
                            // non-empty description even for errors without a message.
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * Read-only lookup keyed only by requireId; the result arrives as an ActorRequireInfoModel
     * through the same status check as the other calls.
     */
    fun getActorRequireInfo(requireId: String, callback: Callback<in ActorRequireInfoModel>): Disposable {
        return RetrofitClient.getApiService()
                .getActorRequireInfo(requireId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getActorRequireInfo: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * Forwards userNo, requireId and orderId in that order; its error branch logs under the
     * getActorRequireInfo label, so log lines from these two calls look the same.
     */
    fun illegalLeft(userNo: Int, requireId: String, orderId: String, callback: Callback<in ResponseModel>): Disposable {
        return RetrofitClient.getApiService()
                .illegalLeft(userNo, requireId, orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getActorRequireInfo: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * The API call takes status before userNo, which is the same order as this method's
     * parameters, so the values are forwarded without reordering.
     */
    fun updateLeaderApplyStatus(applyId: String, status: Int, userNo: Int, callback: Callback<in ResponseModel>): Disposable {
        return RetrofitClient.getApiService()
                .updateLeaderApplyStatus(applyId, status, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("updateLeaderApplyStatus: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    fun updateActorApplyStatus(applyId: String, userNo: Int, status: Int, leaderNo: Int, callback: Callback<in ResponseModel>): Disposable {
        // With leaderNo equal to 0, the three-argument overload gets (applyId, status, userNo);
        // for example, status 2 and userNo 15 send (applyId, 2, 15).
        val result = if (leaderNo == 0) {
            RetrofitClient.getApiService()
                    .updateActorApplyStatus(applyId, status, userNo)
        } else {
            // With any non-zero leaderNo, status and userNo are not sent at all; for example,
            // leaderNo 7 sends (applyId, 7, 1, null) whatever status the caller passed.
            RetrofitClient.getApiService()
                    .updateActorApplyStatus(applyId, leaderNo, 1, null)
        }
        // Both branches yield an Observable of the same element type, which lets the one shared
        // observeOn/subscribeOn/subscribe chain apply to whichever request was chosen.
        return result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("updateActorApplyStatus: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }

    /**
     * 获取合作领队列表
     */
    fun getCooperationLeaderList(requireId: String, status: Int, callback: Callback<in CooperationLeaderModel>): Disposable {
        // The API method takes the status as a String, so the Int is converted here; status 3 is
        // sent as "3".
        val statusStr = status.toString()
        return RetrofitClient.getApiService()
                .getCooperationLeaderList(requireId, statusStr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getCooperationLeaderList: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }

    /**
     * 获取演员列表
     */
    fun getActorApplyListByStatus(requireId: String, userNo: Int, status: Int, userType: Int, leaderNo: Int = 0, callback: Callback<in ActorApplyListByStatusModel>): Disposable {
        // leaderNo defaults to 0, which selects the four-argument overload. Because callback comes
        // after this default parameter and Callback is not a function type, callers that leave out
        // leaderNo must pass callback as a named argument.
        val result = if (leaderNo == 0) {
            RetrofitClient.getApiService()
                    .getActorApplyListByStatus(requireId, userNo, status, userType)
        } else {
            // leaderNo goes in before userType, so the argument order differs from the other
            // overload; swapping the two Ints would still compile but send the wrong values.
            RetrofitClient.getApiService()
                    .getActorApplyListByStatus(requireId, userNo, status, leaderNo, userType)
        }
        return result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getActorApplyListByStatus:$error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * 签到
     */
    fun signIn(crewId: String, directUserNo: String, userNo: Int, callback: Callback<in ScanModel>): Disposable {
        // crewId and directUserNo are Strings while userNo is an Int; all three go to the API
        // unchanged, and the reply comes back as a ScanModel.
        return RetrofitClient.getApiService()
                .signIn(crewId, directUserNo, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        {
                            // Here the error lambda uses the implicit it, so it holds the
                            // Throwable and not a response model.
                            Logger.i("sign in $it")
                            callback.onFailure(it.message ?: it.toString())
                        }
                )
    }


    /**
     * Returns a LeadApplyInfoModel for one requireId and userNo pair; see newLeadApplyInfo for the
     * variant that uses the other endpoint.
     */
    fun getLeadApplyInfo(requireId: String, userNo: Int, callback: Callback<in LeadApplyInfoModel>): Disposable {
        return RetrofitClient.getApiService()
                .getLeadApplyInfo(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        {
                            Logger.i("getLeadApplyInfo : $it")
                            callback.onFailure(it.message ?: it.toString())
                        }
                )
    }

    /**
     * Calls newGetLeadApplyInfo instead of getLeadApplyInfo and delivers a NewLeadApplyInfoModel;
     * its log label matches getLeadApplyInfo, so the log text alone does not show which of the two
     * failed.
     */
    fun newLeadApplyInfo(requireId: String, userNo: Int, callback: Callback<in NewLeadApplyInfoModel>): Disposable {
        return RetrofitClient.getApiService()
                .newGetLeadApplyInfo(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        {
                            Logger.i("getLeadApplyInfo : $it")
                            callback.onFailure(it.message ?: it.toString())
                        }
                )
    }


    fun withdraw(requireId: String, userNo: Int, callback: Callback<in ResponseModel>): Disposable {
        // userNo is turned into a String and passed twice, filling two parameters of the API call
        // with the same value; userNo 42 sends requireId, "42", "42".
        return RetrofitClient.getApiService()
                .withdraw(requireId, userNo.toString(), userNo.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("withdraw: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * Looks up a leader using the actor's userNo within one requireId and returns a
     * LeaderByActorModel.
     */
    fun getLeaderByActorUserNo(requireId: String, userNo: Int, callback: Callback<in LeaderByActorModel>): Disposable {
        return RetrofitClient.getApiService()
                .getLeaderByActorUserNo(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getLeaderByActorUserNo:$error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * An empty or null time or address is sent as null. An empty script list
     * sends null in place of an upload result.
     */
    fun updateContinuInfo(orderId: String, time: String?, address: String?, script: List<String>, userNo: Int, context: Context, callback: Callback<in ResponseModel>): Disposable {
        // TextUtils.isEmpty is true for both null and "", so both become null; a string of spaces
        // is not empty and is sent as it is.
        val newTime = if (TextUtils.isEmpty(time)) {
            null
        } else {
            time
        }
        val newAddress = if (TextUtils.isEmpty(address)) {
            null
        } else {
            address
        }

        // An empty list skips the upload completely and sends null for the script argument.
        val newScript = if (script.isEmpty()) {
            null
        } else {
            // The upload is started directly inside this method, on whatever thread called
            // updateContinuInfo, before the Rx chain exists. It is not moved to the io scheduler,
            // an exception it throws leaves this method instead of reaching onFailure, and
            // disposing the returned Disposable cannot prevent it.
            OssUploader(context).uploadInfoImage(userNo.toString(), script)
        }
        // All three optional values may be null here; only orderId is certain to be sent as given.
        return RetrofitClient.getApiService()
                .updateContinuInfo(orderId, newTime, newAddress, newScript)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("updateContinuInfo: $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }


    /**
     * Fetches lead details together with group data for one requireId and userNo pair, delivered
     * as a LeadGroupInfoModel.
     */
    fun getLeadInfoAndGroup(requireId: String, userNo: Int, callback: Callback<in LeadGroupInfoModel>): Disposable {
        return RetrofitClient.getApiService()
                .getLeadInfoAndGroup(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                            if (it.status == StateValue.RESPONSE_OK) {
                                callback.onSucceed(it)
                            } else {
                                callback.onFailure(it.message)
                            }
                        },
                        { error ->
                            Logger.i("getLeadInfoAndGroup : $error")
                            callback.onFailure(error.message ?: error.toString())
                        }
                )
    }

}
