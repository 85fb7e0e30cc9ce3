/*
 * Publishes a post to a group. publish first uploads any chosen images through OssUploader. It
 * then calls insertTheme with the text, the upload result and the user number, and reports the
 * outcome to the view. attachView must run before publish, because it fills the lateinit lifecycle
 * provider and loads the user number.
 */
package cn.valtetor.action.ui.circle.publish

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PublishPresenter:BasePresentImpl<PublishContract.View>() ,PublishContract.Presenter{
    private val apiService = RetrofitClient.apiService
    /**
     * Taken from the view in attachView; requests are bound to it, so they are disposed when the
     * activity is destroyed.
     */
    private lateinit var lifecycler:LifecycleProvider<ActivityEvent>


    override fun attachView(mView: PublishContract.View) {
        super.attachView(mView)

        lifecycler = mView.getProvide()

        val sp = SPUtils.getInstance(mView.findContext(),C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    /**
     * Stays -1 until attachView reads the stored user number.
     */
    private var mUserNo = -1

    override fun publish(groupId: String, themeTxt: String, imageList: List<String>) {
        // Stays null when no images are chosen, so insertTheme is sent without an image value.
        var img:String? = null
        if (imageList.isNotEmpty())
            img = OssUploader(mView!!.findContext()).uploadInfoImage(mUserNo.toString(), imageList)
        // The request runs on the io scheduler, and its result is handled on the main thread.
        apiService.insertTheme(groupId,themeTxt,img,mUserNo,1,1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(Consumer {
                    // An OK status tells the view that publishing succeeded; any other status
                    // shows the server message as a tip.
                    if(it.status== StateValue.RESPONSE_OK){
                        mView?.publishSecceed()
                    }else{
                        mView?.showTip(it.message)
                    }
                }, Consumer {
                    // Failures are logged and shown to the view as a tip.
                    if (it!=null) Log.e("Throwable",it.message ?: it.toString())
                    mView?.showTip(it?.message ?: it.toString())
                })
    }
}
