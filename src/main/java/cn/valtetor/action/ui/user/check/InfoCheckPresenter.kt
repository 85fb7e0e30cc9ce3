/*
 * Loads another user's identity info, lets the current user add that user to a free-examine list,
 * and fetches the user's evaluation counts, passing each result or error message to the attached
 * view. attachView must run first, because it reads the logged-in user's number and type from
 * shared preferences. init stores the viewed user's number, which addFree and getEvaluate reuse,
 * so before init they send -1. Each request's Disposable is added to mDisposableList.
 */
package cn.valtetor.action.ui.user.check

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.main.IdentityInfoModel
import cn.valtetor.action.ui.user.EvaluateModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.disposables.Disposable

/**
 * desc: 用户信息展示
 */
class InfoCheckPresenter : BasePresentImpl<InfoCheckContract.View>(), InfoCheckContract.Presenter {

    private var lifecycle: LifecycleProvider<ActivityEvent>? = null

    //接口服务
    private val apiService: ApiService = RetrofitClient.getApiService()
    //查看的用户号
    private var mUserNo = -1
    //本地保存的当前用户号
    private var mPreNo = -1
    //本地保存的当前用户类型
    private var mPreType = -1

    override fun attachView(mView: InfoCheckContract.View) {
        super.attachView(mView)

        // The !! throws if no view is attached at this point, and the provider and
        // shared-preferences context both come from that view.
        lifecycle = this.mView!!.getProvide()

        val sp = SPUtils.getInstance(this.mView!!.findContext(), C.USERINFO_SP)!!

        mPreNo = sp.getInt(C.SP_USERNO)

        mPreType = sp.getInt(C.SP_USER_TYPE)

    }

    override fun init(userNo: Int) {
        this.mUserNo = userNo
        val d1: Disposable = UserRepository.getIdentityInfo(userNo,object : Callback<IdentityInfoModel> {
            override fun onSucceed(model: IdentityInfoModel) {
                mView?.showBasicInfo(model.context)

                val type = model.context.type
                // The button appears only for these viewer/viewed type pairs: a type-1 user
                // viewing type 2, or a type-2 user viewing type 4. Any other pair, such as 1
                // viewing 4, shows no button.
                if (((mPreType == 1 && type == 2) || (mPreType == 2 && type == 4))){
                    //添加免审核按钮
                    mView?.showAvoidButton()
                }
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })

        mDisposableList.add(d1)




    }

    override fun addFree() {
        // The current user's number goes first and the viewed user's number second, both converted
        // to strings.
        val d1: Disposable = SystemRepository.addFreeExamine(mPreNo.toString(),mUserNo.toString(),object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.showTip("添加成功")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })

        mDisposableList.add(d1)
    }

    override fun getEvaluate() {
        val d1: Disposable = UserRepository.getScoreCount(mUserNo, object : Callback<EvaluateModel> {
            override fun onSucceed(model: EvaluateModel) {
                // Only the satisfy and negative counts from the response reach the dialog.
                mView?.showEvaluateDialog(model.context.satisfy,model.context.negative)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })

        mDisposableList.add(d1)
    }
}
