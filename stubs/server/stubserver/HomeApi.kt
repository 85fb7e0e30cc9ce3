// Stand-in for the app's backend, which cannot be had here: the home screen's endpoints (MainActivity,
// ui/main/message): whether a city runs the registration activity (api/hasActivity), the city's
// announcements (api/information/getAnnouncementList) and the user's messages
// (api/usridentity/getMessage). Paths and parameter names follow http/retrofit/ApiService.kt; replies
// carry the field names of HasActivity, ConticeInfo and MessageModel.
//
// The crew lists of the home screen are BillApi's (api/crew/getCrewList) and CoopApi's
// (api/crew/getCooperateCrewList); the drawer's identity is ProfileApi's. Messages are not stored: they
// are read from what the other areas keep, settlement notices (type 2) from the wallet records
// (WalletApi) and cooperation news (type 1) from the applications and invitations (CrewApi, CoopApi).
// Activities and announcements, which the real service's staff set up, are put in with
// openActivity / addAnnouncement (store part "home", HomeData).
package stubserver

import java.util.UUID

/** An announcement (公告) of a city, shown once to each user while it is open. */
class Announcement(
    val announcementId: String,
    val address: String,
    val title: String,
    val detail: String,
    val image: String?,
    val startTime: Long,
    val endTime: Long
) {
    var isOpen: Int = 1
    val createTime: Long = System.currentTimeMillis()
    /** The users it was shown to. */
    val seenBy = LinkedHashSet<Int>()
}

class HomeData {
    /** Cities running the registration activity (注册奖励), without a trailing 市, → the activity page. */
    val activities = LinkedHashMap<String, Int>()
    val announcements = ArrayList<Announcement>()
}

object HomeApi {
    /** MessageModel.status of a message of the wallet (the money has arrived). */
    private const val CREDITED = "1"

    fun data(store: Store): HomeData = store.part("home") { HomeData() }

    /** "杭州市" and "杭州" name the same city. */
    fun cityKey(city: String): String = city.trim().removeSuffix("市")

    /** Test/admin helper: [city] runs the registration activity from now on. */
    fun openActivity(store: Store, city: String, page: Int = 1) = synchronized(store) {
        data(store).activities[cityKey(city)] = page
    }

    /** Test/admin helper: an announcement of [city], open from now for [days] days. */
    fun addAnnouncement(store: Store, city: String, title: String, detail: String, image: String? = null, days: Int = 7): Announcement =
        synchronized(store) {
            val now = System.currentTimeMillis()
            Announcement(UUID.randomUUID().toString().replace("-", ""), cityKey(city), title, detail, image,
                now, now + days * 24L * 60 * 60 * 1000).also { data(store).announcements.add(it) }
        }

    fun register(routes: Routes, store: Store) {
        // MainActivity.initHasActivity: isOpen 1 while the city runs the registration activity.
        routes.get("api/hasActivity") { r ->
            val page = data(store).activities[cityKey(r.need("address"))]
            ok(linkedMapOf("isOpen" to if (page != null) 1 else 0, "page" to (page ?: 0)))
        }

        // MainActivity.initNotice: the city's open announcements the user has not seen yet; each is
        // shown once.
        routes.get("api/information/getAnnouncementList") { r ->
            val userNo = r.needInt("user_no")
            val city = cityKey(r.need("address"))
            val now = System.currentTimeMillis()
            val list = data(store).announcements.filter {
                it.address == city && it.isOpen == 1 && now in it.startTime..it.endTime && userNo !in it.seenBy
            }
            list.forEach { it.seenBy.add(userNo) }
            ok(list.map { a ->
                linkedMapOf(
                    "address" to a.address, "announcementDetail" to a.detail, "announcementId" to a.announcementId,
                    "announcementImage" to a.image, "announcementTitle" to a.title, "createTime" to a.createTime,
                    "lookNum" to a.seenBy.size, "isOpen" to a.isOpen, "startTime" to a.startTime, "endTime" to a.endTime
                )
            })
        }

        // AccountMsgActivity (type 2) / CoopMsgActivity (type 1): the user's messages, newest first.
        routes.get("api/usridentity/getMessage") { r ->
            val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            val messages = when (r.needInt("type")) {
                1 -> cooperationNews(store, u.userNo)
                2 -> settlementNotices(store, u.userNo)
                else -> refuse("消息类型有误")
            }
            ok(messages.sortedByDescending { it["create_time"] as Long })
        }
    }

    private fun message(time: Long, roleName: String?, text: String, requireId: String?, status: String) =
        linkedMapOf<String, Any?>("create_time" to time, "role_name" to roleName, "message" to text,
            "actor_require_id" to requireId, "status" to status)

    private fun money(cents: Long): String = String.format("%.2f", cents / 100.0)

    /** Money that came into the wallet: settlements, rewards and red packets. */
    private fun settlementNotices(store: Store, userNo: Int): List<Map<String, Any?>> {
        val reqs = CrewApi.data(store).requirements
        return WalletApi.data(store).records.filter { it.userNo == userNo && it.type == 1 }.map { rec ->
            val role = rec.requireId?.let { reqs[it] }?.let { roleName(it) }
            val text = if (rec.crewName.isNotEmpty()) {
                "《${rec.crewName}》${role ?: ""}结算 ¥${money(rec.cents)}" +
                    if (rec.settlementModes == 2) "，已线下结清" else "，已转入钱包"
            } else {
                "${rec.explain} ¥${money(rec.cents)}，已转入钱包"
            }
            message(rec.createTime, role, text, rec.requireId, CREDITED)
        }
    }

    private fun roleName(r: Requirement): String = r.roleName ?: "临时演员"

    private fun applyState(status: Int, withdrawn: Boolean): String = when {
        withdrawn -> "已取消"
        status == 1 -> "已通过"
        status == 3 -> "未通过"
        else -> "等待确认"
    }

    /** Applications and invitations the user made, received or that concern the user's crews. */
    private fun cooperationNews(store: Store, userNo: Int): List<Map<String, Any?>> {
        val d = CrewApi.data(store)
        val coop = CoopApi.data(store)
        val out = ArrayList<Map<String, Any?>>()
        fun name(no: Int) = store.userByNo(no)?.let { it.nickname.ifEmpty { it.phone } } ?: "用户$no"
        fun place(req: Requirement) = "《${d.crewOf(req).crewName}》${roleName(req)}"

        d.actorApplies.forEach { a ->
            val req = d.requirements[a.requireId] ?: return@forEach
            val withdrawn = a.actorApplyId in coop.withdrawn
            val state = applyState(a.status, withdrawn)
            when (userNo) {
                a.userNo -> out.add(message(a.createTime, req.roleName, "您报名的${place(req)}：$state", a.requireId, a.status.toString()))
                a.leadUserNo -> out.add(message(a.createTime, req.roleName, "${name(a.userNo)} 通过您报名了${place(req)}：$state", a.requireId, a.status.toString()))
                d.crewOf(req).userNo -> if (!withdrawn) {
                    out.add(message(a.createTime, req.roleName, "${name(a.userNo)} 报名了${place(req)}：$state", a.requireId, a.status.toString()))
                }
            }
        }
        d.leadApplies.forEach { la ->
            val req = d.requirements[la.requireId] ?: return@forEach
            val withdrawn = la.leadApplyId in coop.withdrawn
            val state = applyState(la.status, withdrawn)
            when (userNo) {
                la.leadUserNo -> out.add(message(la.createTime, req.roleName, "您申请为${place(req)}带队（${la.peopleNum}人）：$state", la.requireId, la.status.toString()))
                d.crewOf(req).userNo -> if (!withdrawn) {
                    out.add(message(la.createTime, req.roleName, "演员协拍 ${name(la.leadUserNo)} 申请为${place(req)}带队（${la.peopleNum}人）：$state", la.requireId, la.status.toString()))
                }
            }
        }
        coop.invites.forEach { inv ->
            val req = d.requirements[inv.requireId] ?: return@forEach
            val state = when (inv.status) { 1 -> "已同意"; 2 -> "已拒绝"; else -> "待回复" }
            when (userNo) {
                inv.userNo -> out.add(message(inv.createTime, req.roleName, "演员协拍 ${name(inv.leadUserNo)} 邀请您参演${place(req)}：$state", inv.requireId, inv.status.toString()))
                inv.leadUserNo -> out.add(message(inv.createTime, req.roleName, "您邀请 ${name(inv.userNo)} 参演${place(req)}：$state", inv.requireId, inv.status.toString()))
            }
        }
        return out
    }
}
