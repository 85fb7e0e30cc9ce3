/*
 * Presenter behind the circle create and edit screen. init must run first: it loads the user
 * number, role type and group flag from the user-info preferences and takes the view's lifecycle
 * provider, which both request methods need. updateGroup and createGroup each upload the chosen
 * image with OssUploader, send the request on the IO scheduler, handle the result on the main
 * thread and drop the subscription when the activity is destroyed. On success each posts
 * FreshModel(true) on the default EventBus before notifying the view; on failure the view shows a
 * tip.
 */
package cn.valtetor.action.ui.circle.create

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CircleCreatePresenter : BasePresentImpl<CircleCreateContract.View>(), CircleCreateContract.Presenter {


    private val apiService = RetrofitClient.apiService

    /**
     * Assigned only in init, so calling updateGroup or createGroup before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSp: SPUtils
    /**
     * Stays -1 until init reads SP_USERNO; this value is sent with uploads and inserts.
     */
    private var mUserNo = -1
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private var mRoleType = -1

    override fun init() {
        mSp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()
        val isHaveGroup = mSp.getInt(C.SP_IS_HAVE_GROUP)
        mRoleType = mSp.getInt(C.SP_USER_TYPE)
        // The button appears only when both conditions hold, e.g. role type 2 with flag 0 shows
        // it, while role type 2 with flag 1 keeps it hidden.
        if (isHaveGroup == 0 && mRoleType == 2) {
            mView?.showButton()
        }
    }

    override fun updateGroup(groupId: String, groupTitle: String, groupImage: String, groupAbout: String) {
        val context = mView!!.findContext()
        // The upload returns before the request is built, and its result, not the local path, is
        // sent to the server and later passed to saveSucced.
        val img = OssUploader(context).uploadLocalAvatar(mUserNo, groupImage)
        apiService.updateGroup(groupId, groupTitle, img, groupAbout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model: ResponseModel ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        EventBus.getDefault().post(FreshModel(true))
                        mView?.saveSucced(groupTitle, img, groupAbout)
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { t: Throwable? ->
                    Logger.i("CircleCreatePresenter __ updateGroup \n $t")
                    // A throwable with no message falls back to its toString so the tip is never
                    // empty.
                    mView?.showTip(t?.message ?: t.toString())
                })
    }

    override fun createGroup(groupTitle: String, groupImage: String, groupAbout: String,
                             groupType: Int, city: String) {
        val context = mView!!.findContext()
        val img = OssUploader(context).uploadLocalAvatar(mUserNo, groupImage)
        apiService.insertGroup(mUserNo, city, groupTitle, groupAbout, img, groupType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        EventBus.getDefault().post(FreshModel(true))
                        // Stores flag 1 only when groupType is 2 and 0 for any other type; init
                        // reads this flag on its next run to decide the button.
                        mSp.put(C.SP_IS_HAVE_GROUP, if (groupType == 2) 1 else 0)
                        mView?.createSucced()
                    } else {
                        mView?.showTip(it.message)
                    }

                }, { t: Throwable? ->
                    Logger.i("CircleCreatePresenter __ updateGroup \n $t")
                    mView?.showTip(t?.message ?: t.toString())
                })
    }
}
