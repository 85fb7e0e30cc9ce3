/*
 * Drives sign-up by SMS code, phone log-in and WeChat log-in with binding through the app's
 * SystemRepository and RetrofitClient against the stubserver Backend, then checks the replies and
 * the users the Backend keeps. Repository calls report through a Result callback that the test
 * polls with waitFor, while direct apiService calls are read with blockingFirst. Each test uses
 * its own phone numbers. Backend.lastSmsCode hands back the code the server issued, so every SMS
 * request has to come before the register or wxBind that uses it.
 */
package cn.valtetor.action.user

import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.login.LoginResponse
import cn.valtetor.action.ui.main.BaseModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubserver.Backend
import java.net.URLEncoder

/**
 * The users' part of the server through the app's own client code: sign-up by SMS code, log-in by phone and
 * password, WeChat log-in and binding (the calls CreateInfoActivity, LoginActivity and BindWeXinActivity make).
 */
class SignUpLogInTest : AppTest() {

    /** A repository callback that keeps what arrived. */
    class Result<T : BaseModel> : Callback<T> {
        var ok: T? = null
        var failed: String? = null
        /**
         * Turns true on the first callback of either kind; the helpers below wait on it with
         * waitFor before reading ok or failed.
         */
        val done get() = ok != null || failed != null
        override fun onSucceed(model: T) { ok = model }
        override fun onFailure(message: String) { failed = message }
    }

    private fun logIn(phone: String, password: String): Result<LoginResponse> {
        val r = Result<LoginResponse>()
        SystemRepository.login(phone, password, 1, r)
        waitFor { r.done }
        return r
    }

    private fun register(phone: String, password: String, code: String): Result<ResponseModel> {
        val r = Result<ResponseModel>()
        SystemRepository.register(phone, password, code, r)
        waitFor { r.done }
        return r
    }

    @Test
    fun signUpBySmsCodeThenLogIn() {
        val phone = "13900001111"
        assertEquals(C.API_SUCCESS, RetrofitClient.apiService.registerSms(phone).blockingFirst().status)
        // lastSmsCode reads back the code the stub server issued for this phone, so registerSms
        // has to run first; the !! fails the test if no code was sent.
        val signedUp = register(phone, "abc123", Backend.lastSmsCode(phone)!!)
        assertNull(signedUp.failed)

        // ok!! fails here if the log-in came back as a failure, before any field is compared.
        val login = logIn(phone, "abc123").ok!!.context
        assertEquals(phone, login.phone)
        assertEquals(4, login.type)
        assertEquals(Backend.user(phone)!!.userNo, login.userNo)
        assertEquals(Backend.user(phone)!!.identityId, login.identityId)
    }

    @Test
    fun signUpRefusesAWrongCodeAndARegisteredPhone() {
        val phone = "13900001112"
        RetrofitClient.apiService.registerSms(phone).blockingFirst()
        val code = Backend.lastSmsCode(phone)!!
        // Any code other than the issued one will do: if the issued code happens to be 000000,
        // 111111 is sent instead, otherwise 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("验证码错误", register(phone, "abc123", wrong).failed)
        assertNull(Backend.user(phone))

        Backend.addUser("13900001113", "abc123", 4)
        val again = RetrofitClient.apiService.registerSms("13900001113").blockingFirst()
        assertEquals("该手机号已注册", again.message)
        // code was issued to 13900001112, yet the expected reply is the registered-phone message,
        // so that refusal is asserted whatever the code.
        assertEquals("该手机号已注册", register("13900001113", "xyz789", code).failed)
    }

    @Test
    fun logInRefusesAWrongPasswordAndAnUnknownPhone() {
        Backend.addUser("13900001114", "abc123", 3)
        assertEquals("密码错误", logIn("13900001114", "abc124").failed)
        assertEquals("该手机号未注册", logIn("13900001115", "abc123").failed)
    }

    @Test
    fun weChatLogInOfAnUnknownOpenIdAsksForAPhoneThenLogsInAfterBinding() {
        // LoginActivity: the share/auth profile map, as JSON, URL-encoded.
        val profile = mapOf("openid" to "wx-open-1", "uid" to "wx-open-1", "name" to "小王", "gender" to "女",
            "iconurl" to "http://img.example/a.png")
        val openinfo = URLEncoder.encode(Gson().toJson(profile), "UTF-8")
        // Phone and password are null on the WeChat path; an openid the server does not know is
        // expected to get WEXIN_FIRST instead of a log-in.
        val first = RetrofitClient.apiService.login(null, null, openinfo, 2).blockingFirst()
        assertEquals(StateValue.WEXIN_FIRST, first.status)

        // BindWeXinActivity: code to the phone, wxBind, then the WeChat log-in again.
        val phone = "13900001116"
        assertEquals(C.API_SUCCESS, RetrofitClient.apiService.wxBindPhone(phone).blockingFirst().status)
        val bound = Result<ResponseModel>()
        // Binding takes the code issued by wxBindPhone for this phone together with the same
        // openinfo as both log-ins, so the second log-in finds the openid bound to the phone.
        SystemRepository.wxBind(phone, openinfo, Backend.lastSmsCode(phone)!!, bound)
        waitFor { bound.done }
        assertNull(bound.failed)

        val login = RetrofitClient.apiService.login(null, null, openinfo, 2).blockingFirst()
        assertEquals(StateValue.RESPONSE_OK, login.status)
        assertEquals(phone, login.context.phone)
        assertEquals("小王", login.context.nickname)
        // The profile's name and gender are expected back on the log-in: 小王 as the nickname and 女
        // as sex 1.
        assertEquals(1, login.context.sex)
    }
}
