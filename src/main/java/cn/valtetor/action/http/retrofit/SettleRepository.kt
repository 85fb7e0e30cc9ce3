/*
 * Runs settlement and invitation requests from RetrofitClient.apiService and reports each outcome
 * through a Callback. Each method subscribes once, doing the network work on the io scheduler and
 * delivering the result on the Android main thread. A response whose status equals
 * StateValue.RESPONSE_OK goes to onSucceed as the whole model. Any other status goes to onFailure
 * with the server's message, and a thrown error goes to onFailure as its toString text. The
 * returned Disposable lets the caller cancel, after which neither callback method runs.
 */
package cn.valtetor.action.http.retrofit

import android.util.Log
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.invite.tem.InviteInfoModel
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettleModel
import cn.valtetor.action.ui.crew.hassettled.TemporarySettleModel
import cn.valtetor.action.ui.crew.settle.LeadSettleModel
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A Kotlin object with no fields, so every caller shares one instance and calls keep no state
 * between them.
 */
object SettleRepository {

    fun getInviteInfo(
        requireId: String,
        userno: Int,
        callback: Callback<in InviteInfoModel>
    ): Disposable {
        // subscribeOn acts on the source wherever it sits in the chain, so the request still runs
        // on io even though observeOn comes first; observeOn moves only the result handling to the
        // main thread.
        return RetrofitClient.apiService.getInviteInfo(requireId, userno)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Only this method also requires context, so onSucceed here always
                        // receives a model whose context is non-null.
                        if (model.context != null) {
                            callback.onSucceed(model)
                        } else {
                            // An OK status without context is reported as a failure with an empty
                            // message.
                            callback.onFailure("")
                        }
                    } else {
                        callback.onFailure(model.message)
                    }
                },
                { e ->
                    callback.onFailure(e.toString())
                }
            )
    }


    fun updateInviteStatus(
        inviteId: String,
        status: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        return RetrofitClient.apiService.updateInviteStatus(inviteId, status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Unlike getInviteInfo, an OK status succeeds here without looking at any
                    // payload field.
                    if (it.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(it)
                    } else {
                        callback.onFailure(it.message)
                    }
                },
                {
                    // The error is logged through Logger before the caller sees its text.
                    Logger.i("updateInviteStatus: $it")
                    callback.onFailure(it.toString())
                }
            )
    }


    /**
     * userNos is nullable and is passed through as given; the subsidy strings are sent as built by
     * the caller, with no parsing here.
     */
    fun addSettlement(
        requireId: String,
        userno: Int,
        leaderSalary: Int,
        all_subsidyList: String,
        subsidyList: String,
        xiePaiSalary: Double,
        userNos: String?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val subsidy = subsidyList
        val all_subsidy = all_subsidyList
        // These logs record the request fields before the call is made.
        Logger.i("actor_require_ids=$requireId")
        Logger.i("user_no=${userno}")
        Logger.i("user_nos=$userNos")
        Logger.i("subsidyList=$subsidy")
        Logger.i("subsidyListOld=$subsidyList")
        // Arguments go in the service's order, not this method's: leaderSalary precedes userno,
        // and userno is sent as its decimal string, so 42 becomes "42".
        return RetrofitClient.apiService
            .addSettlement(
                requireId,
                leaderSalary,
                userno.toString(),
                userNos,
                xiePaiSalary,
                all_subsidy,
                subsidy
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(it)
                    } else {
                        callback.onFailure(it.message)
                    }
                },
                {
                    // This method logs failures at error level through android.util.Log rather
                    // than Logger.
                    Log.e("addSettlement", "addSettlement:$it")
                    callback.onFailure(it.toString())
                }
            )
    }

    /**
     * Returns the model as delivered, so its list contents are left to the caller to read.
     */
    fun getLeadSettlementList(
        requireId: String,
        callback: Callback<in LeadSettleModel>
    ): Disposable {
        return RetrofitClient.apiService
            .getLeadSettlementList(requireId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(it)
                    } else {
                        callback.onFailure(it.message)
                    }
                },
                {
                    Logger.i("getLeadSettlementList: $it")
                    callback.onFailure(it.toString())
                }
            )
    }

    fun settle(
        requireId: String,
        crewId: String,
        mLead_user_no: String,
        signature: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // The service takes the lead user number before crewId, the reverse of this method's
        // parameter order, so swapping them here would send each value in the other's place.
        return RetrofitClient.apiService
            .settle(
                requireId,
                mLead_user_no,
                crewId,
                signature
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(it)
                    } else {
                        callback.onFailure(it.message)
                    }
                },
                {
                    Logger.i("settle: $it")
                    callback.onFailure(it.toString())
                }
            )
    }

    /**
     * Takes the user number along with the requirement id and delivers a TemporarySettleModel.
     */
    fun getSettleActorListOne(
        requireId: String,
        userno: Int,
        callback: Callback<in TemporarySettleModel>
    ): Disposable {
        return RetrofitClient.apiService
            .getSettleActorListOne(requireId, userno)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                },
                { e ->
                    Logger.i("getSettleActorListOne:$e")
                    // Network and parsing errors both reach the caller only as this string.
                    callback.onFailure(e.toString())
                }
            )
    }

    /**
     * Needs only the requirement id and delivers a ProfessionalSettleModel, using the same status
     * rule as the other calls.
     */
    fun getSettleActorListTwo(
        requireId: String,
        callback: Callback<in ProfessionalSettleModel>
    ): Disposable {
        return RetrofitClient.apiService
            .getSettleActorListTwo(requireId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(it)
                    } else {
                        callback.onFailure(it.message)
                    }
                },
                {
                    Logger.i("getSettleActorListTwo: $it")
                    callback.onFailure(it.toString())
                }
            )
    }
}
