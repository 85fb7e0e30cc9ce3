/*
 * init sends mUserNo, which initData reads from the user-info preferences; before that it is -1.
 * Each init call fetches the actors for one state and caches them for position lookups. It then
 * puts the view into one of three layouts: empty, actors without shoot info, or actors with shoot
 * info and the latest set time.
 */
package cn.valtetor.action.ui.detail.director.signpro.state

import android.os.Bundle

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

/**
 * 取某个拍摄状态下的演员（getActorListByStatus），第一位演员的签到记录即这单的拍摄信息。
 */
class StatePresenter : BaseFragmentPresenter<StateContract.View>(), StateContract.Presenter {

    private var mUserNo = -1
    private val mActorList = ArrayList<ActorListByStatus>()

    override fun initData() {
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
    }

    override fun init(requireId: String, state: Int) {
        mApiService.getActorListByStatus(requireId, mUserNo, state)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(mView!!.getLifecycleProvide().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    if (it.status != StateValue.RESPONSE_OK) {
                        mView?.showTip(it.message)
                        return@subscribe
                    }
                    // The cache is replaced before the empty check, so positions always match the
                    // last result, even an empty one.
                    mActorList.clear()
                    mActorList.addAll(it.context)
                    if (it.context.isEmpty()) {
                        mView?.hideAll()
                        return@subscribe
                    }
                    mView?.showActorList(it.context)
                    // Only the first actor's sign list is shown. Its last entry supplies the set
                    // time.
                    val signList = it.context[0].actorSignList
                    if (signList.isEmpty()) {
                        mView?.hideShootInfo()
                    } else {
                        mView?.showInfoList(signList)
                        // 最近一次的集合时间
                        mView?.showTime("集合时间: " + SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(signList.last().set_time))
                    }
                }, {
                    Logger.i("StatePresenter ___ getActorListByStatus\n$it")
                })
    }

    override fun enterPersonInfo(position: Int) {
        val b = Bundle()
        // The position must index the last loaded list, and an out-of-range position throws.
        b.putInt(IntentKey.USER_NO, mActorList[position].user_no)
        mView?.enterPersonInfo(b)
    }
}
