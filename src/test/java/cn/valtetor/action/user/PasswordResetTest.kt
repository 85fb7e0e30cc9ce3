/*
 * Drives PasswordResetActivity against the stub server and checks both its toasts and the server's
 * result. Success on the server is judged by logging in directly through SystemRepository.login in
 * canLogIn. requestCode taps the code button, waits for the success toast, then reads the code the
 * server recorded for that phone. Opening the screen without an Intent covers the
 * forgotten-password route, and the second test reaches it through the Intent
 * AccountSecurityActivity starts.
 */
package cn.valtetor.action.user

import android.os.Looper
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.login.LoginResponse
import cn.valtetor.action.ui.setting.account.AccountSecurityActivity
import cn.valtetor.action.ui.setting.account.password.PasswordResetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import java.time.Duration

/**
 * Password reset by SMS code through PasswordResetActivity: from the log-in screen's "忘记密码" (no session,
 * the phone typed in) and from 设置 → 账号与安全 (the session's phone shown).
 */
class PasswordResetTest : AppTest() {

    /**
     * Built without an Intent and without a session, so the phone has to be typed in.
     */
    private fun open() = Robolectric.buildActivity(PasswordResetActivity::class.java).setup().get()

    private fun PasswordResetActivity.text(id: Int, s: String) = findViewById<TextView>(id).setText(s)

    private fun PasswordResetActivity.tap(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * Bypasses the UI: it waits until the callback object reports done, then counts a non-null ok
     * as a successful log-in.
     */
    private fun canLogIn(phone: String, password: String): Boolean {
        val r = SignUpLogInTest.Result<LoginResponse>()
        SystemRepository.login(phone, password, 1, r)
        waitFor { r.done }
        return r.ok != null
    }

    /** Asks for a code for [phone] on the screen and returns the one the server sent. */
    private fun PasswordResetActivity.requestCode(phone: String): String {
        tap(R.id.tvVerification)
        // Waiting for the toast ensures the server has recorded the code before it is read.
        waitFor { lastToast() == "发送成功" }
        return Backend.lastSmsCode(phone)!!
    }

    @Test
    fun forgottenPasswordIsResetBySmsCodeThenLogsIn() {
        Backend.addUser("13700002221", "old123", 4)
        val screen = open()
        screen.text(R.id.etPhone, "13700002221")
        screen.requestCode("13700002221")
        // a second code while the first counts down keeps one countdown, a second a second
        val code = screen.requestCode("13700002221")
        // idleFor moves the main looper's clock forward one second and runs the countdown
        // callbacks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("57秒", screen.findViewById<TextView>(R.id.tvVerification).text.toString())
        screen.text(R.id.etVerification, code)
        screen.text(R.id.etPassword, "new456")
        screen.tap(R.id.tvSave)
        waitFor { screen.isFinishing }
        assertEquals("修改成功", lastToast())
        // Besides the server change, the new password is also written into the local preferences.
        assertEquals("new456", app.getSharedPreferences(C.USERINFO_SP, 0).getString(C.SP_USER_PSW, null))
        assertTrue(canLogIn("13700002221", "new456"))
        // The old password must now be refused, which shows the server replaced it rather than
        // adding the new one.
        assertFalse(canLogIn("13700002221", "old123"))
    }

    @Test
    fun loggedInUserChangesThePasswordFromAccountSecurity() {
        // loginAs stores a session, so both screens can read the user's phone from it.
        val user = loginAs(4)
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        security.findViewById<android.view.View>(R.id.llPassword).performClick()
        val next = shadowOf(security).nextStartedActivity
        assertEquals(PasswordResetActivity::class.java.name, next.component!!.className)

        val screen = Robolectric.buildActivity(PasswordResetActivity::class.java, next).setup().get()
        assertEquals(user.phone, screen.findViewById<TextView>(R.id.etPhone).text.toString())
        // requestCode runs before the field is set, because arguments are evaluated first.
        screen.text(R.id.etVerification, screen.requestCode(user.phone))
        screen.text(R.id.etPassword, "changed789")
        screen.tap(R.id.tvSave)
        waitFor { screen.isFinishing }
        assertTrue(canLogIn(user.phone, "changed789"))
    }

    @Test
    fun resetRefusesAWrongCodeAnUnknownPhoneAndBadInput() {
        Backend.addUser("13700002222", "old123", 4)
        val screen = open()
        // An empty phone is refused on the tap itself, so the toast is checked without waiting.
        screen.tap(R.id.tvVerification)
        assertEquals("手机号不能为空", lastToast())
        screen.text(R.id.etPhone, "13700002223")
        screen.tap(R.id.tvVerification)
        // An unregistered phone can only be refused by the server, hence the wait.
        waitFor { lastToast() == "该手机号未注册" }

        screen.text(R.id.etPhone, "13700002222")
        val code = screen.requestCode("13700002222")
        // A five-character code is refused locally; the assertion does not wait.
        screen.text(R.id.etVerification, "12345")
        screen.tap(R.id.tvSave)
        assertEquals("请输入正确的验证码", lastToast())
        screen.text(R.id.etVerification, code)
        // "123456" has no letter and is refused locally by the password rule.
        screen.text(R.id.etPassword, "123456")
        screen.tap(R.id.tvSave)
        assertEquals("6－25位密码且至少包含一位字母", lastToast())

        // Picks a six-digit code that is certain to differ from the one sent, so it passes the
        // local checks and only the server refuses it.
        screen.text(R.id.etVerification, if (code == "000000") "111111" else "000000")
        screen.text(R.id.etPassword, "new456")
        screen.tap(R.id.tvSave)
        waitFor { lastToast() == "验证码错误" }
        assertFalse(screen.isFinishing)
        // After the refusal, the screen stays open and the old password still logs in.
        assertTrue(canLogIn("13700002222", "old123"))
    }
}
