/*
 * Loads and deletes exemption records for the signed-in user and turns list positions into detail
 * requests. attachView must run first, because it reads the view's lifecycle provider and the user
 * number from the shared user preferences. Each request runs on the IO scheduler, delivers on the
 * main thread and is dropped when the activity is destroyed. A local copy of the last loaded list
 * lets positions coming from the adapter be mapped back to records.
 */
package cn.valtetor.action.ui.audit

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuditAvoidPresenter : BasePresentImpl<AuditAvoidContract.View>(), AuditAvoidContract.Presenter {
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.apiService
    /**
     * Stays -1 until attachView reads the stored user number.
     */
    private var mUserNo = -1
    private var mDataList = mutableListOf<FreeExamine>()

    override fun attachView(mView: AuditAvoidContract.View) {
        super.attachView(mView)
        lifecycle = this.mView!!.provide
        val sp = SPUtils.getInstance(this.mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }


    override fun getList() {
        apiService.getFreeExamineList(mUserNo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        Logger.i("mesg size : ${model.context.size}")
                        mView?.showMsg(model.context)
                        // Replacing the copy on every successful load keeps its positions matching
                        // the rows just handed to the adapter.
                        mDataList.clear()
                        mDataList.addAll(model.context)
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("AuditAvoidPresenter __ getFreeExamineList \n $e")
                })
    }

    override fun delete(position: Int) {
        apiService.deleteFreeExamine(mDataList[position].free_examine_id)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model: ResponseModel ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // After a successful delete the whole list is fetched again instead of
                        // removing the row locally, so the adapter and the copy are refreshed
                        // together.
                        getList()
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("AuditAvoidPresenter __ deleteFreeExamine \n $e")
                })
    }

    override fun goDetail(position: Int) {
        val b = Bundle()
        b.putInt(IntentKey.USER_NO, mDataList[position].user_no)
        mView?.goDetail(b)
    }
}
