package cn.valtetor.action.support

import android.app.Application
import android.content.Context
import android.os.Looper
import cn.valtetor.action.constant.C
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Backend
import stubserver.User

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port of 127.0.0.1 and
 * the app's base-URL setting points at it. The app's requests run in the order it makes them, on the thread
 * that makes them (RxJava's io scheduler is a trampoline), so that replies arrive in that order.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Backend.start(0)
        System.setProperty(C.BASE_URL_SETTING, Backend.baseUrl)
        C.init("release")
    }

    @After
    fun stopServer() {
        Backend.stop()
        System.clearProperty(C.BASE_URL_SETTING)
        RxJavaPlugins.reset()
    }

    /**
     * A user of [type] (1 director, 2 leader, 3 professional actor, 4 temporary actor) on the server,
     * with the session stored as LoginActivity.saveUserData stores it (a director too, whom the
     * log-in screen refuses).
     */
    fun loginAs(type: Int, phone: String = "1380000" + (1000 + type), password: String = "pass1234"): User {
        val user = Backend.addUser(phone, password, type)
        storeSession(user, password)
        return user
    }

    fun storeSession(user: User, password: String) {
        app.getSharedPreferences(C.USERINFO_SP, Context.MODE_PRIVATE).edit()
            .putInt(C.SP_USERNO, user.userNo)
            .putString(C.SP_USER_NICKNAME, user.nickname)
            .putString(C.REAL_NAME, user.realName)
            .putString(C.SP_USER_PHONE, user.phone)
            .putString(C.SP_USER_PSW, password)
            .putInt(C.SP_USER_SEX, user.sex)
            .putInt(C.SP_USER_TYPE, user.type)
            .putString(C.SP_USER_HEADERIMG, user.photoUrl)
            .putString(C.SP_USER_ADDRESS, user.livePlace)
            .putInt(C.SP_USER_AGE, user.age)
            .putString(C.SP_USER_IDENTITY_ID, user.identityId)
            .putInt(C.SP_IS_LEAD, user.isLeader)
            .putInt(C.SP_IS_HAVE_GROUP, user.isHaveGroup)
            .putString(C.SP_ID_CARD, user.idCard)
            .putBoolean(C.SP_IS_LOGIN, true)
            .commit()
    }

    /** Runs the main looper until [condition] holds (the server's reply has arrived), at most [millis]. */
    fun waitFor(millis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("condition not met within $millis ms")
            Thread.sleep(20)
        }
    }

    /** The text of the last toast shown, or null. */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
