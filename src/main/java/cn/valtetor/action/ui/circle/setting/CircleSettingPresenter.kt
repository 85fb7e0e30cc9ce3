/*
 * Drives a circle's settings screen. attachView reads the signed-in user's number, type and group
 * flag from shared preferences, and init then stores the circle's GroupInfo, works out ownership,
 * sets the view's button and loads the member list and card remark. attachView must run before
 * init, and init before any other call, because lifecycler, sp and mInfo are lateinit. Retrofit
 * requests run on the io scheduler, report on the main thread and end at the activity's DESTROY
 * event. existGroup deletes or leaves the circle, and setGroupType switches the recruit type and
 * writes it back to preferences.
 */
package cn.valtetor.action.ui.circle.setting

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.home.CircleCardModel
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserListModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CircleSettingPresenter : BasePresentImpl<CircleSettingContract.View>(),
    CircleSettingContract.Presenter {

    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>

    private lateinit var sp: SPUtils

    private val apiService: ApiService = RetrofitClient.getApiService()

    private lateinit var mInfo: GroupInfo
    /**
     * Both stay -1 until attachView copies the stored values in.
     */
    private var mUserNo: Int = -1
    private var mUserType: Int = -1
    private var mIsOwner = false
    /**
     * Read once in attachView and never refreshed, so later writes by existGroup or setGroupType
     * don't change this copy.
     */
    private var mIsHaveGroup = 0

    override fun attachView(mView: CircleSettingContract.View) {
        super.attachView(mView)
        lifecycler = this.mView!!.getProvide()
        sp = SPUtils.getInstance(mView.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        mUserType = sp.getInt(C.SP_USER_TYPE)
        mIsHaveGroup = sp.getInt(C.SP_IS_HAVE_GROUP)
    }

    override fun init(groupInfo: GroupInfo) {
        mInfo = groupInfo
        mIsOwner = (groupInfo.userNo == mUserNo)
        mView?.isOwner(mIsOwner)
        Logger.i("userType: $mUserType\nisOwner: $mIsOwner\ngroupType: ${groupInfo.groupType}")
        // The button is only set for owners of user type 2; for anyone else showButton is not
        // called here at all. For example, an owner of type 2 with flag 1 and groupType 2 gets
        // showButton(true), and groupType 1 gets showButton(false).
        if (mUserType == 2 && mIsOwner) {
            if (mIsHaveGroup == 1) {
                if (groupInfo.groupType == 2) {
                    mView?.showButton(true)
                } else {
                    mView?.showButton(false)
                }
            } else {
                mView?.showButton(false)
            }
        }
        // Both loads read mInfo, so they must follow the assignment above.
        getMemberList()
        getCircleCard()
    }

    private fun getMemberList() {
        // groupId is forced non-null, so a GroupInfo without one throws here.
        apiService.getUserList((mInfo.groupId)!!, mUserNo, 0, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model: UserListModel ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showMember(model.context)
                } else {
                    mView?.showTip(model.message)
                }
            }, { e ->
                Logger.i("CircleMemberPresenter __ getUserList \n$e")
            })
    }

    private fun getCircleCard() {
        CircleRepository.getCircleCard((mInfo.groupId)!!, mUserNo, object : Callback<CircleCardModel> {
            override fun onSucceed(model: CircleCardModel) {
                // A missing remark is passed on as an empty string.
                mView?.getCircleCard(model.context.remark ?: "")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

    override fun existGroup(isHaveGroup: Boolean) {
        // The owner deletes the circle, any other member leaves it
        val mDisposable = if(mUserNo == mInfo.userNo) {
            // Only this delete path clears the stored group flag, and only when the caller passes
            // true.
            CircleRepository.deleteGroup((mInfo.groupId)!!, object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    if(isHaveGroup) {
                        sp.put(C.SP_IS_HAVE_GROUP, 0)
                    }
                    mView?.quit()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })
        } else {
            CircleRepository.quitGroup((mInfo.groupId)!!, mUserNo, object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    mView?.quit()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }

            })
        }
        // Keeping the disposable lets the base presenter dispose the pending request.
        mDisposableList.add(mDisposable)
    }

    override fun setGroupType(isRecruit: Boolean) {
        // Unlike the other calls, a null groupId makes this method do nothing rather than throw.
        if (mInfo.groupId != null) {
            apiService.updateGroup((mInfo.groupId)!!, if(isRecruit) 2 else 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe ({ model: ResponseModel ->
                    if(model.status == StateValue.RESPONSE_OK) {
                        // The new type comes from flipping the local groupType, not from
                        // isRecruit.
                        if (mInfo.groupType == 1) {
                            mInfo.groupType = 2
                            mView?.showButton(true)
                        } else {
                            mInfo.groupType = 1
                            mView?.showButton(false)
                        }
                        // Type 2 stores flag 1 and type 1 stores flag 0, which keeps the flag in
                        // step with the recruit type.
                        sp.put(C.SP_IS_HAVE_GROUP, mInfo.groupType - 1)
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("CircleSettingPresenter _ quitGroup $e")
                })
        }
    }
}
