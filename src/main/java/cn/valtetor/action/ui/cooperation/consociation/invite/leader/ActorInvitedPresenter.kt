/*
 * Loads a filtered list of group users and sends invitations to chosen ones. initData must run
 * first: it reads the stored user number and the view's lifecycle provider, which both requests
 * need. getInviteList hands the result to the view and keeps a copy in mDataList so enterDetail
 * can turn a list position into a user number. invite posts the chosen numbers as one string and,
 * on success, reloads with the last sex filter. Each request is bound to the activity's DESTROY
 * event.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActorInvitedPresenter : BasePresentImpl<ActorInvitedContract.View>(), ActorInvitedContract.Presenter {
    /**
     * Stays -1 until initData reads it from shared preferences.
     */
    private var mUserNo = -1

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private var mDataList: MutableList<GroupUser> = mutableListOf()
    private var mInviteNo = ""
    private var mSex = ""

    override fun initData() {
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()
    }

    override fun getInviteList(sex: String,name :String?) {
        // Kept so invite can reload the list with the same filter after it succeeds.
        mSex = sex
        mApiService.getGroupUserList(mUserNo,sex,name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ t ->
                    if (t.status == StateValue.RESPONSE_OK) {
                        mView?.showMessage(t.context)
                        // Cleared rather than appended to, so positions passed to enterDetail
                        // match the list just shown.
                        mDataList.clear()
                        mDataList.addAll(t.context)
                    } else {
                        mView?.showTip(t.message)
                    }
                }, { t ->
                    Logger.i("ActorInvitedPresenter __ getGroupUserList\n$t")
                })
    }

    override fun enterDetail(position: Int) {
        val b = Bundle()
        // A position outside the last loaded list throws.
        b.putInt(IntentKey.USER_NO, mDataList[position].user_no)
        mView?.enterInfo(b)
    }


    override fun invite(requireId: String, list: MutableList<GroupUser>) {
        // Build a comma-separated list of the invited user numbers
        mInviteNo = ""
        // For users 3 and 7 this yields "3,7"; an empty list leaves the string empty.
        for (i in list.indices) {
            val user_no = list[i].user_no.toString()
            if(mInviteNo ==""){
                mInviteNo = user_no
            }else{
                mInviteNo = "$mInviteNo,$user_no"
            }
        }
        mApiService.invite(requireId, mUserNo, mInviteNo )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ t ->
                    if (t.status == StateValue.RESPONSE_OK) {
                        mView?.inviteSucceed()
                        // The name filter is cleared on this reload.
                        getInviteList(mSex,"")
                    } else {
                        mView?.showTip(t.message)
                    }
                }, { t ->
                    Logger.i("ActorInvitedPresenter __ invite\n$t")
                })
    }
}
