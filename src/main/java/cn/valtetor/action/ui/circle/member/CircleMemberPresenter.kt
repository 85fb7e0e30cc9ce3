/*
 * Loads and pages through a circle's member list, loads the circle's agent levels, removes members
 * and passes a member's user number on for the personal page. Each result goes back to the
 * attached view. init must run first: it sets the group id, the current user number and the
 * lifecycle provider that the list requests use. onRefresh and loadMore share mPage, the next page
 * to ask for; each successful response moves it on by one. Removal and agent-level loading go
 * through CircleRepository callbacks, while the list requests subscribe to the API directly.
 */
package cn.valtetor.action.ui.circle.member

import android.os.Bundle
import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.more.AgentLevelModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CircleMemberPresenter : BasePresentImpl<CircleMemberContract.View>(),
        CircleMemberContract.Presenter {

    /**
     * Set by init or initId; reading it before either has run throws, because it is lateinit.
     */
    private lateinit var mGroupId: String
    /**
     * Set only in init, so calling onRefresh or loadMore after only initId fails when they bind to
     * it.
     */
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.apiService
    /**
     * Stays -1 until init reads the stored user number.
     */
    private var mUserNo = -1
    /**
     * The next page number to request; it is reset to 1 on refresh and raised only after a
     * successful response.
     */
    private var mPage = 1

    /**
     * 初始化 CircleId 和 当前用户的 UserNo，并请求成员列表
     */
    override fun init(groupId: String) {
        mGroupId = groupId
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
        // This must come before onRefresh, which binds its request to this lifecycle.
        lifecycle = mView!!.getProvide()
        onRefresh()
    }

    /**
     * 如果有 GroupId 直接初始化
     */
    override fun initId(groupId: String) {
        mGroupId = groupId
    }


    /**
     * 刷新请求列表数据
     */
    override fun onRefresh() {
        mPage = 1
        // Asks for page 1 with 30 members per page; on success mPage becomes 2, so the next
        // loadMore asks for page 2.
        apiService.getUserList(mGroupId, mUserNo, 0, 0, null, null, null, mPage, 30)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent<UserListModel>(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe({ model ->

                    if (model.status == StateValue.RESPONSE_OK) {
                        mView?.showMember(model.context)
                        // A failed refresh leaves mPage at 1.
                        mPage++
                    } else {
                        mView?.showTip(model.message)
                    }

                }, {
                    Logger.i("CircleMemberPresenter __ getUserList \n$it")
                    mView?.showTip(it.message ?: it.toString())
                })
    }


    /**
     * 请求下一页
     */
    override fun loadMore() {
        apiService.getUserList(mGroupId, mUserNo, 0, 0, null, null, null, mPage, 30)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent<UserListModel>(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe({ model ->

                    if (model.status == StateValue.RESPONSE_OK) {
                        // The page number is raised only on success, so after a failure the next
                        // loadMore asks for the same page again.
                        mPage++
                        mView?.loadMore(model.context)
                    } else {
                        mView?.showTip(model.message)
                    }

                }, {
                    Log.e("getUserList", "CircleMemberPresenter __ getUserList \n$it")
                    mView?.showTip(it.message ?: it.toString())
                })

    }

    /**
     * 获取代理等级
     */
    override fun getAgentLevel() {
        CircleRepository.getAgentLevel(mGroupId, object : Callback<AgentLevelModel> {

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

            override fun onSucceed(model: AgentLevelModel) {
                mView?.showLevel(model.context)
            }

        })
    }

    /**
     * 将成员移出圈子
     *
     * @param userNo 被移除的成员用户ID
     * @param position 被移除的成员索引值
     */
    override fun delete(position: Int, userNo: Int) {

        // The position is the one passed in, so the view removes whatever row sits at that index
        // when the reply arrives.
        val disposable = CircleRepository.quitGroup(mGroupId, userNo, object : Callback<ResponseModel> {

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

            override fun onSucceed(model: ResponseModel) {
                mView?.removeMember(position)
            }

        })
        // The disposable is kept in the list inherited from the base presenter.
        mDisposableList.add(disposable)

    }

    /**
     * 查看成员信息，这里只传递成员ID 到 个人页面，请求数据在个人页面请求。
     *
     * @param userNo 被查看成员的id
     */
    override fun lookPersonalInfo(userNo: Int) {
        val b = Bundle()
        b.putInt(IntentKey.USER_NO, userNo)
        mView?.personalInfo(b)
    }

}
