/*
 * Wraps calls from RetrofitClient's API service in one shared pattern: the request runs on the
 * RxJava io scheduler, its result is delivered on the Android main thread, and the response status
 * decides whether the caller's callback gets onSucceed or onFailure. Every method returns the
 * subscription's Disposable, which the caller keeps and disposes to stop a pending callback, for
 * example when a screen closes. No state is kept between calls, so the methods may be called in
 * any order.
 */
package cn.valtetor.action.http.retrofit

import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.login.LoginResponse

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Being a Kotlin object, this has one instance and no fields, so callers reach each method
 * directly through the object name.
 */
object SystemRepository {
    /**
     * 仓库 登录
     */
    fun login(phone: String, password: String, type: Int, callback: Callback<in LoginResponse>): Disposable {
        // Placing subscribeOn after observeOn still moves the request onto the io scheduler,
        // because subscribeOn acts on the upstream subscription wherever it sits, while observeOn
        // only sets where results arrive. The Callback<in LoginResponse> type accepts a callback
        // declared for a supertype of LoginResponse.
        val disposable = RetrofitClient.getApiService()
            .login(phone, password, null, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A reply with any status other than RESPONSE_OK counts as a failure, and only its
                // message text reaches the caller, not the whole response object.
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                // Network or parsing errors are logged and then passed to onFailure.
                Logger.i("login: $it")
                // The caller receives the throwable's toString, which holds the exception class
                // name and its message rather than a server message.
                callback.onFailure(it.toString())
            })

        // If this Disposable is dropped without being disposed, the callback can still fire after
        // its owner is gone.
        return disposable
    }

    /**
     * 仓库 注册
     */
    fun register(
        phone: String,
        password: String,
        code: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // Uses the same scheduling and status check as login, with the response typed as
        // ResponseModel.
        val disposable = RetrofitClient.getApiService()
            .register(phone, password, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                Logger.i("register: $it")
                callback.onFailure(it.toString())
            })

        return disposable
    }

    /**
     * 发送手机短信验证码
     */
    fun getVerificationCode(phone: String, callback: Callback<in ResponseModel>): Disposable {
        // Calls the one-argument findPwdByPhone on the API service, which is separate from the
        // three-argument call used for password recovery below.
        val disposable = RetrofitClient.getApiService()
            .findPwdByPhone(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                Logger.i("getVerificationCode: $it")
                callback.onFailure(it.toString())
            })

        return disposable
    }


    /**
     * 通过手机号找回密码
     */
    fun findPwdByPhone(
        phone: String,
        password: String,
        code: String,
        callback: Callback<in ResponseModel>)
            : Disposable {
        // Phone, password and code are passed through unchanged; nothing here checks them, so
        // empty values go to the server as given.
        val disposable = RetrofitClient.getApiService()
            .findPwdByPhone(phone, password, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                Logger.i("findPwdByPhone: $it")
                callback.onFailure(it.toString())
            })

        return disposable
    }

    /**
     * 修改手机号
     */
    fun updatePhone(
        new: String,
        old: String,
        code: String,
        callback: Callback<in ResponseModel>
    )
            : Disposable {

        // The new and old values are passed in that order; both are Strings, so swapping them at a
        // call site would still compile.
        val disposable = RetrofitClient.getApiService()
            .updatePhone(new, old, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                Logger.i("updatePhone: $it")
                callback.onFailure(it.toString())
            })

        return disposable
    }

    /**
     * 添加免费审核
     */
    fun addFreeExamine(
        temNo: String,
        userNo: String,
        callback: Callback<in ResponseModel>): Disposable {
        val disposable = RetrofitClient.getApiService()
            .addFreeExamine(temNo, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A non-OK status passes only its message to onFailure, the same as in the other
                // methods.
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)

            }, {
                Logger.i("addFreeExamine: $it")
                callback.onFailure(it.toString())
            })
        return disposable
    }


    /**
     * 绑定微信
     */
    fun wxBind(
        phone: String,
        openinfo: String,
        code: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // The phone, openinfo and code strings go to wxBind in that order, using the same
        // threading and result handling.
        val disposable = RetrofitClient.getApiService()
            .wxBind(phone, openinfo, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK)
                    callback.onSucceed(it)
                else
                    callback.onFailure(it.message)
            }, {
                Logger.i("wxBind: $it")
                callback.onFailure(it.toString())
            })

        return disposable
    }


}
