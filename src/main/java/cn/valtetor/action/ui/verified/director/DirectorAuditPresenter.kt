/*
 * Reads the logged-in user's data from shared preferences and submits director details through
 * UserRepository. initData reads the phone number and user number, opens a preferences store named
 * by the phone, marks the registration type as 2, and shows the phone number. commit relies on
 * mUserNo and mSpPerson from initData, so initData must run first. On success the mark is reset to
 * 0, LoginModel(true) is posted on EventBus, and the view moves on. On failure the server message
 * is shown as a tip.
 */
package cn.valtetor.action.ui.verified.director

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.main.LoginModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import org.greenrobot.eventbus.EventBus

class DirectorAuditPresenter : BasePresentImpl<DirectorAuditContract.View>(), DirectorAuditContract.Presenter {
    private var mId: String? = null
    private var lifecycle: LifecycleProvider<ActivityEvent>? = null
    private val apiService: ApiService = RetrofitClient.apiService
    /**
     * Stays -1 until initData reads the stored user number; commit sends it as a string.
     */
    private var mUserNo = -1
    private var mDatas: List<Works> = ArrayList()
    private var mWorkJson = ""
    private var mMapList: List<Map<String, String>> = ArrayList()
    private lateinit var mSpPerson: SPUtils
    override fun initData() {
        val spConfig = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        val phoneNumber = spConfig.getString(C.SP_USER_PHONE, "")
        mUserNo = spConfig.getInt(C.SP_USERNO)
        // Each phone number gets its own preferences store, so the registration mark is kept per
        // user.
        mSpPerson = SPUtils.getInstance(mView!!.findContext(), phoneNumber)!!
        //保存注册的类型,导演为2
        mSpPerson.put(C.SP_REGISTER_INFO, 2)
        mView?.showPhoneNumber(phoneNumber)
    }

    override fun commit(email: String?, id: String, nickName: String, wechat: String?, list: List<Works>) {
        UserRepository.saveDirectorInfo(email, id, nickName, mUserNo.toString(), wechat, list, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // Setting the mark back to 0 clears the pending director registration once the
                // save succeeds.
                mSpPerson.put(C.SP_REGISTER_INFO, 0)
                EventBus.getDefault().post(LoginModel(true))//通知页面改变
                mView?.goNext()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })

    }


}
