/*
 * Carries out the professional wrap-up actions for the view. initData must run first, because it
 * sets the lateinit lifecycle and uploader and reads the current user number. confirmResult
 * uploads any images, posts the confirmation, then reports success or a tip back to the view.
 * addScore turns a yes/no satisfaction into a numeric score and sends it through UserRepository.
 */
package cn.valtetor.action.ui.crew.wrapup.pro

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorWrapUpProPresenter : BasePresentImpl<DirectorWrapUpProContract.View>(), DirectorWrapUpProContract.Presenter {

    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>

    /**
     * The logged-in user's number. It stays -1 until initData reads it from the user-info
     * preferences.
     */
    private var mUserNo: Int = -1

    private lateinit var mOssUpload: OssUploader

    override fun initData() {
        lifecycler = mView!!.getProvide()
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
        mOssUpload = OssUploader(mView!!.findContext())
    }

    override fun confirmResult(isContinue: Int, ordId: String, setTime: String?, collectiveAddress: String?, img: MutableList<String>) {

        var imgs: String? = null

        // An empty list leaves imgs null, so no upload runs and the request carries no image
        // value.
        if (img.isNotEmpty()) {
            // The upload runs on the calling thread before the request is built. Its returned
            // string is what gets sent as imgs.
            imgs = mOssUpload.uploadInfoImage(mUserNo.toString(), img)
        }

        // The network call runs on the io scheduler and its result arrives on the main thread.
        // bindUntilEvent disposes it when the activity is destroyed, so the callbacks don't run
        // after that.
        RetrofitClient.apiService
                .confirmWrapUp(isContinue, ordId, mUserNo, setTime, collectiveAddress, imgs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({

                    // A response with a non-OK status still counts as a completed request: its
                    // message is shown as a tip instead.
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.confirmSucceed()
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    // Request errors are logged and shown to the user as a tip. confirmSucceed is
                    // not called.
                    Logger.i("DirectorWrapUpProPresenter ___ confirmResult \n $it")
                    mView?.showTip("网络请求失败，请重试")
                })
    }

    override fun addScore(requireId: String, userNo: Int, isSatisfaction: Boolean) {

        // The current user (mUserNo) is the scorer and the userNo argument is the actor being
        // scored. Satisfied sends 5 and not satisfied sends 0.
        UserRepository.addScore(requireId, mUserNo, (if (isSatisfaction) 5 else 0), userNo, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.showTip("评价成功")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

}
