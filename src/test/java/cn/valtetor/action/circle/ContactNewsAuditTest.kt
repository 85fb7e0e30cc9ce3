/*
 * Covers three small screens against the stub server and Robolectric shadows. Once registered
 * under the contacts authority, the nested Contacts provider answers the contact list's queries
 * with two fixed rows. The invite test goes from the invite screen to the contact list, filters it
 * and checks the SMS intent a row fires. The other tests cover a refused contacts permission, a
 * news page loading its URL into a WebView, and the audit exemption list. Its entry is put
 * straight into the profile data, then removed through the row's delete control.
 */
package cn.valtetor.action.circle

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.audit.AuditAvoidActivity
import cn.valtetor.action.ui.contact.ContactListActivity
import cn.valtetor.action.ui.contact.invite.InviteFriendActivity
import cn.valtetor.action.ui.news.detail.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.FreeExamineEntry
import stubserver.ProfileApi

/** Inviting friends from the phone's contacts, a news article, the audit exemption list. */
class ContactNewsAuditTest : CircleTest() {

    /** The device's contacts: one phone number per row. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * The query ignores the URI, projection, selection and sort, and builds the same two-row
         * cursor each time. Any filtering seen in the tests must therefore be done by the screen
         * itself.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                addRow(arrayOf("Zhang San", "13800000001"))
                addRow(arrayOf("Li Si", "13800000002"))
            }
        /**
         * Writes do nothing: insert returns null, and delete and update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * All three are granted together before the list opens. The refused test reports them denied
     * in this same order.
     */
    private val perms = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.SEND_SMS)

    @Test
    fun inviteAContactBySms() {
        val me = loginAs(4)
        val friend = user("13900000002", nickname = "老朋友")
        // The friend is recorded as invited by the logged-in user, which is what the invite count
        // of one below reflects.
        server { invitedBy[friend.userNo] = me.userNo }
        // HAS_ACTIVITY set to 1 is expected to make the invite-activity view visible.
        val i = open(InviteFriendActivity::class.java, bundle(IntentKey.HAS_ACTIVITY to 1))
        assertEquals(View.VISIBLE, i.findViewById<View>(R.id.tvInviteActivity).visibility)
        waitFor { i.findViewById<TextView>(R.id.tvInviteCount).text.toString() == "已邀请1人" }
        assertTrue(texts(i.findViewById(R.id.rvInviteRecord)).contains("老朋友"))
        i.findViewById<View>(R.id.tvInviteContacts).performClick()
        // The contacts button only starts the list screen. The test opens that screen itself
        // further down.
        assertEquals(ContactListActivity::class.java.name, nextStarted(i)!!.component!!.className)

        // The provider and the permissions are set up before the list opens. The rows are checked
        // right after opening, with no wait.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(*perms)
        val a = open(ContactListActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvContactList)
        // The provider returns the Z name first, yet the screen shows the other one first, so the
        // list orders its rows itself. texts yields each row's name followed by its number.
        assertEquals(listOf("Li Si", "13800000002", "Zhang San", "13800000001"), texts(rv))
        // Typing filters the list at once, with no wait, down to the one name that contains the
        // typed letters.
        a.findViewById<EditText>(R.id.etSearch).setText("Zh")
        assertEquals(listOf("Zhang San", "13800000001"), texts(rv))

        rowWith(rv, "Zhang San").performClick()
        val sms = nextStarted(a)!!
        // The row fires SENDTO with an smsto URI for the contact's number. The body text starts
        // with the sender's nickname.
        assertEquals(listOf("android.intent.action.SENDTO", "smsto:13800000001"), listOf(sms.action, sms.data.toString()))
        assertTrue(sms.getStringExtra("sms_body")!!.startsWith("您的好友${me.nickname},邀请您"))
    }

    @Test
    fun contactsRefused() {
        loginAs(4)
        val a = open(ContactListActivity::class.java)
        // Request code 1 with all three permissions denied should leave the list empty and show
        // the failure toast.
        a.onRequestPermissionsResult(1, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("获取联系人的权限申请失败", lastToast())
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rvContactList).adapter!!.itemCount)
    }

    @Test
    fun readANewsArticle() {
        val url = Backend.baseUrl + "news/1.html"
        val a = open(NewsActivity::class.java, bundle(IntentKey.WEB_URL to url, IntentKey.TITLE to "剧组开机"))
        assertEquals("剧组开机", a.findViewById<TextView>(R.id.toolbar_title_tv).text.toString())
        // The WebView is given the URL exactly as passed in the WEB_URL extra.
        assertEquals(url, shadowOf(a.findViewById<WebView>(R.id.wbWeb)).lastLoadedUrl)
    }

    @Test
    fun auditExemptionListViewedAndRemoved() {
        val me = loginAs(2)
        val actor = user("13900000004", 4, "临演小李")
        // The entry lists the logged-in user as owner and the actor as the exempted user. The
        // store's lock is held, as server does for circle data.
        synchronized(Backend.store) { ProfileApi.data(Backend.store).freeExamines.add(FreeExamineEntry("fe1", me.userNo, actor.userNo)) }
        val a = open(AuditAvoidActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvRecycler)
        waitFor { texts(rv).contains("临演小李") }
        // Besides the nickname, the row shows a role label.
        assertTrue(texts(rv).contains("临时演员"))

        rowWith(rv, "临演小李").findViewById<View>(R.id.ivAuditAvatar).performClick()
        assertEquals(actor.userNo, nextStarted(a)!!.getIntExtra(IntentKey.USER_NO, 0))
        rowWith(rv, "临演小李").findViewById<View>(R.id.flAuditDelete).performClick()
        // Deleting empties both the adapter and the server's exemption list.
        waitFor { rv.adapter!!.itemCount == 0 }
        assertTrue(synchronized(Backend.store) { ProfileApi.data(Backend.store).freeExamines.isEmpty() })
    }
}
