/*
 * Drives PhoneResetActivity, reached from AccountSecurityActivity's phone row under a loginAs
 * session. The server's record is checked by logging in through SystemRepository with the new
 * number. requestCode taps the code button, waits for the success toast, and reads the code the
 * server recorded for the current phone, which is where it is sent.
 */
package cn.valtetor.action.user

import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.login.LoginResponse
import cn.valtetor.action.ui.setting.account.AccountSecurityActivity
import cn.valtetor.action.ui.setting.account.phone.PhoneResetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend

/** Changing the phone number by a code sent to the old one (设置 → 账号与安全 → 更换手机号). */
class PhoneResetTest : AppTest() {

    private fun PhoneResetActivity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)

    private fun PhoneResetActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * The screen is built from the Intent the security screen actually starts, so it gets whatever
     * extras that row passes.
     */
    private fun open(): PhoneResetActivity {
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        security.findViewById<View>(R.id.llPhone).performClick()
        return Robolectric.buildActivity(PhoneResetActivity::class.java, shadowOf(security).nextStartedActivity).setup().get()
    }

    private fun PhoneResetActivity.requestCode(phone: String): String {
        tap(R.id.tvVerification)
        waitFor { lastToast() == "发送成功" }
        return Backend.lastSmsCode(phone)!!
    }

    @Test
    fun changeThePhoneNumberThenLogInWithIt() {
        val user = loginAs(4)
        val screen = open()
        // The current phone comes from the stored session.
        assertEquals(user.phone, screen.findViewById<TextView>(R.id.tvPhone).text.toString())
        screen.type(R.id.etVerification, screen.requestCode(user.phone))
        screen.type(R.id.etPhoneNew, "13500005555")
        screen.tap(R.id.tvSave)
        waitFor { screen.isFinishing }
        // The local preferences take the new number as well.
        assertEquals("13500005555", app.getSharedPreferences(C.USERINFO_SP, 0).getString(C.SP_USER_PHONE, null))

        val login = SignUpLogInTest.Result<LoginResponse>()
        // "pass1234" is loginAs's default password. A successful log-in with the new number and
        // the same userNo shows the account was moved, not recreated.
        SystemRepository.login("13500005555", "pass1234", 1, login)
        waitFor { login.done }
        assertNotNull(login.ok)
        assertEquals(user.userNo, login.ok!!.context.userNo)
    }

    @Test
    fun phoneChangeRefusesTheSameNumberATakenNumberAndAWrongCode() {
        val user = loginAs(4)
        Backend.addUser("13500006666", "other123", 4)
        val screen = open()
        screen.type(R.id.etPhoneNew, user.phone)
        screen.tap(R.id.tvSave)
        // The same number as the current one is refused locally, before any code is requested.
        assertEquals("请确认新手机号码与原手机号码不一致", lastToast())

        val code = screen.requestCode(user.phone)
        screen.type(R.id.etPhoneNew, "13500006666")
        screen.type(R.id.etVerification, code)
        screen.tap(R.id.tvSave)
        // A number already registered can only be refused by the server, hence the wait.
        waitFor { lastToast() == "新手机号已注册" }

        screen.type(R.id.etPhoneNew, "13500007777")
        // A six-digit value certain to differ from the sent code, so only the server refuses it.
        screen.type(R.id.etVerification, if (code == "000000") "111111" else "000000")
        screen.tap(R.id.tvSave)
        waitFor { lastToast() == "验证码错误" }
        assertFalse(screen.isFinishing)
        // After the refusals, the server still holds the original phone.
        assertEquals(user.phone, Backend.user(user.phone)!!.phone)
    }
}
