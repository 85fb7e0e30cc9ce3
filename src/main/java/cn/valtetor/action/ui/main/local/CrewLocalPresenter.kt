/*
 * Loads crew lists for the fragment and returns each answer to its view on the main thread.
 * initData must run first, because it sets the lifecycle that requests are bound to and the user
 * number sent with them. init then fixes the list type and place, and getCrewList reloads with the
 * stored type. Type 0 uses one form of the API call, and every other type uses another.
 */
package cn.valtetor.action.ui.main.local

import android.util.Log

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.main.IndexBillListResponse
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CrewLocalPresenter : BaseFragmentPresenter<CrewLocalContract.View>(), CrewLocalContract.Presenter {
    private var mType = 0//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
    private lateinit var mSpace: String
    private var mUserNo: Int = -1

    override fun initData() {
        mLifeCycle = mView!!.getProvide()
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        // Stays -1 until it is read here, so a request made before initData sends -1.
        mUserNo = sp!!.getInt(C.SP_USERNO)
    }

    override fun init(place: String, crewType: Int) {
        mSpace = place
        mType = crewType
        getCrewList(mSpace)
    }

    override fun getCrewList(place: String) {
        // The stored type chooses the request, and it is 0 until init sets it.
        mSpace = place
        var crewList: Observable<IndexBillListResponse>
        when (mType) {
            0//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> crewList = mApiService.getCrewList(mSpace, mUserNo, mUserNo)
            else -> crewList = mApiService.getCrewList(100, mSpace, mUserNo)
        }
        // The request runs on an IO thread and its result arrives on the main thread. It is
        // dropped once the fragment is destroyed.
        crewList.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<IndexBillListResponse> {
                override fun accept(model: IndexBillListResponse?) {
                    if (model?.status == StateValue.RESPONSE_OK) {
                        var isHide: Boolean
                        if (mType == 0) {
                            isHide = model.context.isNullOrEmpty() || model.context!!.isNotEmpty()
                        } else {
                            // For types other than 0, a null or empty list gives isHide true, so
                            // the view is told to report an empty list.
                            isHide = model.context.isNullOrEmpty()
                        }
                        mView?.showCrewList(model.context)
                        mView?.showCrewTop(!isHide)
                    } else {
                        // A response that is not RESPONSE_OK shows its message and leaves the list
                        // as it is.
                        mView?.showTip(model!!.message)
                    }
                }

            }, object : Consumer<Throwable> {
                // Errors are logged and shown. The view keeps the data it already had.
                override fun accept(e: Throwable?) {
                    Log.e("getCrewList", "InfoPresenter ___ getIdentityInfo \n$e")
                    mView?.showTip(e?.message ?: e.toString())
                }

            })
    }
}
