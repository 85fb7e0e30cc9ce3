/*
 * Drives LoginActivity and the screens it starts against the stub server that AppTest runs, and
 * checks what each flow leaves in the user-info shared preferences. Helpers launch a fresh
 * LoginActivity and type into or click views by id. nextScreen polls the shadow's started-activity
 * queue until an Intent for the expected class is at its head, then takes it off. Robolectric runs
 * no real activity stack, so each follow-up screen is built by hand from that Intent, and results
 * go back to the caller through receiveResult. Backend sets up and reads server state directly.
 */
package cn.valtetor.action.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.login.BindWeXinActivity
import cn.valtetor.action.ui.login.CreateInfoActivity
import cn.valtetor.action.ui.login.LoginActivity
import cn.valtetor.action.ui.setting.SettingActivity
import cn.valtetor.action.ui.setting.account.password.PasswordResetActivity
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend

/** The launcher's jobs, through the screens from LoginActivity against the server. */
class LoginTest : AppTest() {

    /**
     * setup() carries the activity through its start-up lifecycle. Every call makes a new
     * instance, so a second call within a test acts as the next start of the app.
     */
    private fun launch(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Waits for the next screen [activity] starts, and returns its Intent. */
    private fun nextScreen(activity: Activity, cls: Class<*>): Intent {
        // peekNextStartedActivity leaves the Intent queued, so the condition can be re-checked on
        // each poll. If an Intent for a different class sits at the head, the condition never
        // holds and waitFor fails after its timeout.
        var next: Intent? = null
        waitFor { next = shadowOf(activity).peekNextStartedActivity(); next?.component?.className == cls.name }
        // Once the peeked Intent matches, this call removes that same Intent from the queue and
        // returns it.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Reads the raw preferences map, so an absent key gives null instead of a default. The
     * refused-director check below depends on this.
     */
    private fun stored(key: String) = app.getSharedPreferences(C.USERINFO_SP, Context.MODE_PRIVATE).all[key]

    @Test
    fun signUpThenLoggedInAndRoutedToProfileCompletion() {
        val login = launch()
        login.click(R.id.loginCreateInfoTv)
        val create = Robolectric.buildActivity(CreateInfoActivity::class.java, nextScreen(login, CreateInfoActivity::class.java)).setup().get()
        create.type(R.id.createInfoPhoneNumEt, "13900001111")
        create.click(R.id.getCodeTv)
        // The code exists only after the server has handled the request, so the test waits before
        // reading it.
        waitFor { Backend.lastSmsCode("13900001111") != null }
        create.type(R.id.verificationCodeEt, Backend.lastSmsCode("13900001111")!!)
        create.type(R.id.createInfoPswEt, "abc12345")
        create.click(R.id.createInfoTv)
        // The sign-up screen finishes only after the server accepts the registration.
        waitFor { create.isFinishing }
        val result = shadowOf(create)
        // Hands CreateInfoActivity's result code and Intent back to the login screen, as the
        // system would on return. This is what makes the login screen route onward.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        val profile = nextScreen(login, PersonalInfoActivity::class.java)
        assertNotNull(profile)
        // The new user's number comes from the server's own record and must match the stored
        // session.
        assertEquals(Backend.user("13900001111")!!.userNo, stored(C.SP_USERNO))
        assertEquals("abc12345", stored(C.SP_USER_PSW))
    }

    @Test
    fun logInWithPhoneAndPasswordAndAutomaticallyNextTime() {
        // The user must exist on the server before the screen sends its log-in request.
        val user = Backend.addUser("13900002222", "abc12345", 4)
        val login = launch()
        login.type(R.id.loginPhoneNumEt, "13900002222")
        login.type(R.id.loginPswEt, "abc12345")
        login.click(R.id.loginTv)
        // Only checks that MainActivity is started; the Intent itself is not inspected.
        nextScreen(login, MainActivity::class.java)
        assertEquals(user.userNo, stored(C.SP_USERNO))
        // the saved phone and password log in by themselves on the next start
        nextScreen(launch(), MainActivity::class.java)
    }

    @Test
    fun inputChecksAndRefusals() {
        Backend.addUser("13900003333", "abc12345", 4)
        Backend.addUser("13900004444", "abc12345", 1)
        val login = launch()
        // Both fields are empty, so the phone check fires on the click itself, before any request,
        // and no waitFor is needed.
        login.click(R.id.loginTv)
        assertEquals("请输入手机号", lastToast())
        // A seven-digit number is refused locally, also without a request.
        login.type(R.id.loginPhoneNumEt, "1390000")
        login.click(R.id.loginTv)
        assertEquals("请输入正确的手机号", lastToast())
        login.type(R.id.loginPhoneNumEt, "13900003333")
        login.click(R.id.loginTv)
        assertEquals("请输入密码", lastToast())
        login.type(R.id.loginPswEt, "wrong999")
        login.click(R.id.loginTv)
        // A wrong password can only be judged by the server, so the test polls until its reply's
        // toast appears.
        waitFor { lastToast() == "密码错误" }
        // a director is sent to the crew edition
        login.type(R.id.loginPhoneNumEt, "13900004444")
        login.type(R.id.loginPswEt, "abc12345")
        login.click(R.id.loginTv)
        waitFor { lastToast() == "您的副导演审核已通过,请登录剧组版" }
        // The refused user leaves no session behind in the preferences.
        assertTrue(stored(C.SP_USERNO) == null)
        // with the server gone, the request's error reaches the screen
        Backend.stop()
        // The fields still hold the last phone and password, so the click sends a request, and it
        // fails because the server is stopped.
        login.click(R.id.loginTv)
        waitFor { lastToast()!!.contains("ConnectException") }
    }

    @Test
    fun weChatLogInBindsAPhoneFirst() {
        val login = launch()
        login.click(R.id.wechat)
        // The bind screen is built from the Intent the WeChat button started.
        val bind = Robolectric.buildActivity(BindWeXinActivity::class.java, nextScreen(login, BindWeXinActivity::class.java)).setup().get()
        bind.type(R.id.createInfoPhoneNumEt, "13900005555")
        bind.click(R.id.getCodeTv)
        waitFor { Backend.lastSmsCode("13900005555") != null }
        bind.type(R.id.verificationCodeEt, Backend.lastSmsCode("13900005555")!!)
        bind.click(R.id.createInfoTv)
        nextScreen(bind, MainActivity::class.java)
        assertEquals(Backend.user("13900005555")!!.userNo, stored(C.SP_USERNO))
        // bound now: the next WeChat log-in goes straight in
        val again = launch()
        again.click(R.id.wechat)
        // A fresh login screen goes straight to MainActivity on the WeChat button, with no bind
        // screen in between.
        nextScreen(again, MainActivity::class.java)
    }

    @Test
    fun forgottenPasswordAndSkipLogInOpenTheirScreens() {
        val login = launch()
        login.click(R.id.loginForgetPswTv)
        nextScreen(login, PasswordResetActivity::class.java)
        login.click(R.id.noLoginTv)
        val home = Robolectric.buildActivity(MainActivity::class.java, nextScreen(login, MainActivity::class.java)).setup().get()
        // The home screen stays open even though no session was stored.
        assertTrue(!home.isFinishing)
    }

    @Test
    fun fromTheStartThroughTheDrawerToLogOut() {
        Backend.addUser("13900006666", "abc12345", 4)
        val login = launch()
        login.type(R.id.loginPhoneNumEt, "13900006666")
        login.type(R.id.loginPswEt, "abc12345")
        login.click(R.id.loginTv)
        val home = Robolectric.buildActivity(MainActivity::class.java, nextScreen(login, MainActivity::class.java)).setup()
        home.get().click(R.id.setting)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, nextScreen(home.get(), SettingActivity::class.java)).setup().get()
        settings.click(R.id.exitLayout)
        // The log-out starts LoginActivity with the extra "str" set to "set".
        assertEquals("set", nextScreen(settings, LoginActivity::class.java).getStringExtra("str"))
        assertEquals(false, stored(C.SP_IS_LOGIN))
        // the password is forgotten: the log-in screen waits for it
        val again = launch()
        // After log-out the phone stays prefilled while the password field is empty.
        assertEquals("13900006666", again.findViewById<EditText>(R.id.loginPhoneNumEt).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.loginPswEt).text.toString())
        home.pause().stop().destroy()
    }
}
