/*
 * Checks that CurConsumer turns a thrown error into its error text. A SocketTimeoutException
 * becomes the app's error_timeout string, and any other throwable becomes its toString(). The
 * first assertion ties LikeCutApp.getInstance() to the Robolectric application that the string is
 * read from.
 */
package cn.valtetor.action.core

import cn.valtetor.action.LikeCutApp
import cn.valtetor.action.R
import cn.valtetor.action.http.retrofit.CurConsumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.SocketTimeoutException

/** Network errors become readable messages through the running application (LikeCutApp.getInstance()). */
@RunWith(RobolectricTestRunner::class)
class CurConsumerTest {

    @Test
    fun mapsErrorsThroughTheRunningApp() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, LikeCutApp.getInstance())
        val consumer = CurConsumer()
        consumer.accept(SocketTimeoutException())
        assertEquals(app.getString(R.string.error_timeout), consumer.error)
        consumer.accept(IllegalStateException())
        assertEquals(IllegalStateException().toString(), consumer.error)
    }
}
