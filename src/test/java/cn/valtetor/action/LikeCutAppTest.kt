/*
 * Checks under Robolectric that the app's onCreate leaves in place everything it sets up: the
 * static context, Fresco, and the push agent's click handler, notification count and registration
 * id. It also checks that the base URL ends in a slash.
 */
package cn.valtetor.action

import cn.valtetor.action.constant.C
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.message.PushAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LikeCutAppTest {

    @Test
    fun onCreateRunsToItsEnd() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric builds the manifest's application before the test runs.
        assertTrue(app is LikeCutApp)
        assertEquals(app.applicationContext, LikeCutApp.getAppContext())
        assertTrue(Fresco.hasBeenInitialized())
        val agent = PushAgent.getInstance(app)
        assertNotNull(agent.notificationClickHandler)
        assertEquals(8, agent.displayNotificationNumber)
        assertNotNull(agent.registrationId)
        assertTrue(C.BASE_URL.endsWith("/"))
    }
}
