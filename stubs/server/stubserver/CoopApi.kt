// Stand-in for the app's backend, which cannot be had here: the cooperation endpoints (ui/cooperation/**):
// my cooperation crews and their day-by-day schedule, a leader's (演员协拍) applicants, his application
// details, invitations to a role and the answers to them, wrap-up requests, the lists a leader settles from
// and the leader's settlement itself, which pays the actors and the leader into their wallets
// (WalletApi.credit). Paths and parameter names follow http/retrofit/ApiService.kt; replies carry the
// field names of the app's models (CooperationCrew, CooperationCrewSchedule, CrewCoopScheduleTime,
// ActorApplyListByStatus, LeaderByActor, LeadApplyInfo, InviteInfo, GroupUser, GoSettle / Settle,
// ActorOrder, ActorSignInfo).
//
// Crews, recruitments, applications and orders are CrewApi's records (CrewApi.data(store)); this part keeps
// only the invitations, which applications were withdrawn (CrewApi marks withdrawn and refused alike) and
// the leaders' settlements (store part "coop", CoopData).
//
// Two CrewApi endpoints are answered here first (CoopApi stands before CrewApi in Backend.AREAS), for the
// cases CrewApi's handler refuses, and handed on to it otherwise:
//  - api/recruit/withdraw: an actor withdraws an application still pending, a leader his own application
//    (ActorApplyCancelActivity, LeadCancelActivity);
//  - api/recruit/updateActorApplyStatus: a leader drops (lead_status 2) an actor already hired through him
//    who has not signed in (LeadContinueActivity).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/** A leader's invitation of an actor to a recruitment (a role). status: 0 待回复, 1 同意, 2 拒绝. */
class CoopInvite(val inviteId: String, val requireId: String, val leadUserNo: Int, val userNo: Int) {
    var status: Int = 0
    val createTime: Long = System.currentTimeMillis()
}

/** A leader's settlement of wrapped-up orders of one or more recruitments. */
class CoopSettlement(
    val settlementId: String,
    val leadUserNo: Int,
    val requireIds: List<String>,
    val orderIds: List<String>,
    val leaderSalary: Int,
    val leadNum: Int,
    val associationSalary: Double,
    val total: Double
) {
    val createTime: Long = System.currentTimeMillis()
}

class CoopData {
    val invites = ArrayList<CoopInvite>()
    val settlements = ArrayList<CoopSettlement>()
    /** Applications (actor_apply_id, lead_apply_id) withdrawn by their makers (not refused). */
    val withdrawn = HashSet<String>()
}

object CoopApi {
    /** CooperationCrewSchedule.schedule_type. */
    const val RECRUITING = 1        // 招募中 (a leader still taking actors)
    const val SHOOTING = 2          // 开拍 (hired, until wrapped up)
    const val WAIT_CONFIRM = 3      // 等待确认 (an application or invitation waiting)
    const val WAIT_SETTLE = 4       // 待结算 (wrapped up)
    const val NO_PASS = 5           // 未通过
    const val CANCELLED = 6         // 取消
    const val FINISHED = 7          // 已完成 (settled)

    /** One 领队 (team lead) is paid for every ten actors settled. */
    const val ACTORS_PER_TEAM_LEAD = 10

    private val DAY = SimpleDateFormat("yyyy-MM-dd")
    private val TIME = SimpleDateFormat("yyyy-MM-dd HH:mm")

    fun data(store: Store): CoopData = store.part("coop") { CoopData() }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    fun register(routes: Routes, store: Store) {
        // CrewApi's own handlers, for the endpoints answered here first (see the top of the file).
        val crewRoutes = Routes()
        CrewApi.register(crewRoutes, store)
        registerSchedule(routes, store)
        registerApplications(routes, store, crewRoutes)
        registerInvites(routes, store)
        registerShoot(routes, store)
        registerSettlement(routes, store)
    }

    private fun crew(store: Store): CrewData = CrewApi.data(store)

    private fun user(store: Store, r: Request, name: String = "user_no"): User =
        store.userByNo(r.needInt(name)) ?: refuse("用户不存在")

    private fun requirement(store: Store, r: Request, name: String = "actor_require_id"): Requirement =
        crew(store).requirements[r.need(name)] ?: refuse("招募不存在")

    private fun ids(s: String?): List<String> = s?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun day(t: Long): String = DAY.format(Date(t))

    private fun time(t: Long?): String? = t?.let { TIME.format(Date(it)) }

    /** A leader's application (not refused or withdrawn) for a recruitment. */
    private fun leadApply(d: CrewData, requireId: String, leadNo: Int): LeadApply? =
        d.leadApplies.lastOrNull { it.requireId == requireId && it.leadUserNo == leadNo && it.status != 3 }

    /** An actor's application (not refused or withdrawn) for a recruitment. */
    private fun actorApply(d: CrewData, requireId: String, userNo: Int): ActorApply? =
        d.actorApplies.lastOrNull { it.requireId == requireId && it.userNo == userNo && it.status != 3 }

    private fun orderOf(d: CrewData, a: ActorApply): Order? = d.orders.firstOrNull { it.actorApplyId == a.actorApplyId }

    /** The orders of the actors a leader brought to a recruitment. */
    private fun ordersOf(d: CrewData, requireId: String, leadNo: Int): List<Order> =
        d.orders.filter { it.requireId == requireId && it.leadUserNo == leadNo }

    /** The leader an actor follows on a recruitment: the one applied through, else the one who invited. */
    private fun leaderOf(store: Store, requireId: String, userNo: Int): Int? {
        val d = crew(store)
        return d.actorApplies.lastOrNull { it.requireId == requireId && it.userNo == userNo && it.leadUserNo != 0 }?.leadUserNo
            ?: data(store).invites.lastOrNull { it.requireId == requireId && it.userNo == userNo }?.leadUserNo
    }

    // ---------------------------------------------------------------- my cooperations, schedule

    /** A row of a user's cooperation schedule: a recruitment and the user's part in it. */
    private class Row(val req: Requirement, val scheduleType: Int, val userNos: String, val signNum: Int,
                      val orderId: String, val isSign: Int)

    private fun rows(store: Store, crewId: String, u: User, leaderOnly: Boolean = false): List<Row> {
        val d = crew(store)
        val coop = data(store)
        val today = day(System.currentTimeMillis())
        val rows = ArrayList<Row>()
        // As a leader: one row per application to lead.
        for (la in d.leadApplies.filter { it.leadUserNo == u.userNo }) {
            val req = d.requirements[la.requireId]?.takeIf { it.crewId == crewId } ?: continue
            val orders = ordersOf(d, req.requireId, u.userNo)
            val open = orders.filter { !it.settled }
            val type = when {
                la.status == 3 -> if (la.leadApplyId in coop.withdrawn) CANCELLED else NO_PASS
                req.cancelled -> CANCELLED
                la.status == 0 -> WAIT_CONFIRM
                orders.isNotEmpty() && open.isEmpty() -> FINISHED
                open.isNotEmpty() && open.all { it.state == 3 } -> WAIT_SETTLE
                open.isNotEmpty() && (today >= day(req.setTime) || open.any { it.workDays > 0 }) -> SHOOTING
                else -> RECRUITING
            }
            rows.add(Row(req, type, open.joinToString(",") { it.userNo.toString() }, orders.count { it.workDays > 0 }, "", 0))
        }
        if (leaderOnly) return rows
        // As an actor: one row per application, and one per invitation not answered by one.
        for (a in d.actorApplies.filter { it.userNo == u.userNo }) {
            val req = d.requirements[a.requireId]?.takeIf { it.crewId == crewId } ?: continue
            val o = orderOf(d, a)
            val type = when {
                a.status == 3 -> if (a.actorApplyId in coop.withdrawn) CANCELLED else NO_PASS
                a.leadStatus == 2 -> NO_PASS
                req.cancelled -> CANCELLED
                a.status == 0 || o == null -> WAIT_CONFIRM
                o.settled -> FINISHED
                o.state == 3 -> WAIT_SETTLE
                else -> SHOOTING
            }
            val signed = if (o != null && o.days.last().signTime != null) 1 else 0
            rows.add(Row(req, type, u.userNo.toString(), o?.workDays ?: 0, o?.orderId ?: "", signed))
        }
        for (inv in coop.invites.filter { it.userNo == u.userNo }) {
            val req = d.requirements[inv.requireId]?.takeIf { it.crewId == crewId } ?: continue
            if (d.actorApplies.any { it.requireId == inv.requireId && it.userNo == u.userNo }) continue
            rows.add(Row(req, if (inv.status == 0 && !req.cancelled) WAIT_CONFIRM else CANCELLED, u.userNo.toString(), 0, "", 0))
        }
        return rows
    }

    /** CrewRepository's schedule filters: schedule_type 3 or 7, or apply_status 1 (进行中: 1, 2, 4). */
    private fun matches(row: Row, scheduleType: Int?, applyStatus: Int?): Boolean = when {
        scheduleType != null -> row.scheduleType == scheduleType
        applyStatus == 1 -> row.scheduleType == RECRUITING || row.scheduleType == SHOOTING || row.scheduleType == WAIT_SETTLE
        else -> true
    }

    private fun scheduleRow(d: CrewData, row: Row, u: User): Map<String, Any?> {
        val r = row.req
        return linkedMapOf(
            "actor_require_id" to r.requireId,
            "actor_require_status" to if (CrewApi.isFull(d, r)) 1 else 0,
            "age" to r.age,
            "create_time" to day(r.setTime),
            "crew_id" to r.crewId,
            "is_apply" to 1,
            "order_id" to row.orderId,
            "people_num" to r.peopleNum,
            "is_continu" to r.isContinu,
            "recruit_id" to r.recruitId,
            "schedule_type" to row.scheduleType.toString(),
            "set_time" to r.setTime,
            "sex" to r.sex,
            "sign_num" to row.signNum,
            "type" to r.type,
            "user_no" to u.userNo,
            "role_name" to r.roleName,
            "user_nos" to row.userNos,
            "grouping" to null,
            "is_sign" to row.isSign
        )
    }

    /** One crew's schedule of the user by day (CrewCoopScheduleTime), each day's rows by gathering time. */
    private fun schedule(store: Store, r: Request, leaderOnly: Boolean): List<Map<String, Any?>> {
        val d = crew(store)
        val c = d.crews[r.need("crew_id")] ?: refuse("剧组不存在")
        val u = user(store, r)
        val rows = rows(store, c.crewId, u, leaderOnly).filter { matches(it, r.int("schedule_type"), r.int("apply_status")) }
        return rows.sortedBy { it.req.setTime }.groupBy { day(it.req.setTime) }.toSortedMap()
            .map { (date, list) -> linkedMapOf("create_time" to date, "children" to list.map { scheduleRow(d, it, u) }) }
    }

    private fun crewJson(c: Crew): Map<String, Any?> = linkedMapOf(
        "crew_id" to c.crewId, "crew_name" to c.crewName, "crew_theme" to c.crewTheme, "crew_type" to c.crewType,
        "crew_image" to c.crewImage, "boot_time" to c.bootTime, "shoot_address" to c.shootAddress,
        "shoot_cycle" to c.shootCycle, "create_time" to c.createTime, "update_time" to day(c.createTime), "user_no" to c.userNo
    )

    /** The crews a user takes part in, as a leader or an actor (or invited). */
    private fun crewsOf(store: Store, userNo: Int): List<Crew> {
        val d = crew(store)
        val ids = LinkedHashSet<String>()
        d.leadApplies.filter { it.leadUserNo == userNo }.forEach { la -> d.requirements[la.requireId]?.let { ids.add(it.crewId) } }
        d.actorApplies.filter { it.userNo == userNo }.forEach { a -> d.requirements[a.requireId]?.let { ids.add(it.crewId) } }
        data(store).invites.filter { it.userNo == userNo }.forEach { inv -> d.requirements[inv.requireId]?.let { ids.add(it.crewId) } }
        return ids.mapNotNull { d.crews[it] }
    }

    private fun registerSchedule(routes: Routes, store: Store) {
        // MyCoopFragment: the crews with something in the tab's state: 0 待提交 (waiting for confirmation),
        // 1 进行中 (recruiting, shooting, to settle), 2 已完成 (settled).
        routes.get("api/crew/getCooperateCrewList") { r ->
            val u = user(store, r)
            val status = r.int("status") ?: 1
            val crews = crewsOf(store, u.userNo).filter { c ->
                rows(store, c.crewId, u).any {
                    when (status) {
                        0 -> matches(it, WAIT_CONFIRM, null)
                        2 -> matches(it, FINISHED, null)
                        else -> matches(it, null, 1)
                    }
                }
            }
            ok(crews.sortedByDescending { it.createTime }.map { crewJson(it) })
        }

        // ToolsActivity (leader tools): the crews where the leader's application was confirmed.
        routes.get("api/crew/leadGetCrewList") { r ->
            val u = user(store, r)
            val d = crew(store)
            val crews = d.leadApplies.filter { it.leadUserNo == u.userNo && it.status == 1 }
                .mapNotNull { la -> d.requirements[la.requireId]?.crewId }.distinct().mapNotNull { d.crews[it] }
            ok(crews.sortedByDescending { it.createTime }.map { crewJson(it) })
        }

        // ConsociationActivity: one crew's schedule of the user, by day.
        routes.get("api/crew/getCooperationCrewScheduleList") { r -> ok(schedule(store, r, false)) }

        // ToolsCoopActivity: the same, of the recruitments the leader leads.
        routes.get("api/crew/leadGetCooperationCrewScheduleList") { r -> ok(schedule(store, r, true)) }
    }

    // ---------------------------------------------------------------- applications

    private fun applyRow(store: Store, a: ActorApply): Map<String, Any?> {
        val u = store.userByNo(a.userNo)
        return linkedMapOf(
            "actor_apply_id" to a.actorApplyId, "user_no" to a.userNo, "nickname" to (u?.nickname ?: ""),
            "age" to (u?.age ?: 0), "live_place" to u?.livePlace, "sex" to (u?.sex ?: 0), "photo_url" to u?.photoUrl,
            "status" to a.status, "lead_status" to a.leadStatus, "lead_user_no" to a.leadUserNo, "create_time" to a.createTime
        )
    }

    private fun leadApplyInfo(la: LeadApply, leadNum: Int, leadSalary: Int): Map<String, Any?> = linkedMapOf(
        "leadApplyId" to la.leadApplyId, "peopleNum" to la.peopleNum, "proportional" to la.proportional,
        "contactsName" to la.contactsName, "contactsPhone" to la.contactsPhone, "leadNum" to leadNum,
        "leadSalary" to leadSalary.toDouble(), "status" to la.status
    )

    private fun registerApplications(routes: Routes, store: Store, crewRoutes: Routes) {
        val crewWithdraw = crewRoutes.find("POST", "api/recruit/withdraw")!!.first
        val crewUpdate = crewRoutes.find("POST", "api/recruit/updateActorApplyStatus")!!.first

        // LeadContinueActivity: the applicants through this leader, by the leader's answer (lead_status),
        // while the director has not decided.
        routes.get("api/recruit/getActorApplyListByLeadStatus") { r ->
            val req = requirement(store, r)
            val u = user(store, r)
            val status = r.needInt("status")
            ok(crew(store).actorApplies.filter {
                it.requireId == req.requireId && it.leadUserNo == u.userNo && it.leadStatus == status && it.status == 0
            }.map { applyRow(store, it) })
        }

        // Withdrawal of what is still pending: an actor's application, or a leader's own application (with the
        // applications through him still pending). The rest (a hired actor) is CrewApi's.
        routes.post("api/recruit/withdraw") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val target = r.need("withdraw_user_no").toIntOrNull() ?: refuse("参数 withdraw_user_no 不是整数")
            val operator = r.need("user_no").toIntOrNull() ?: refuse("参数 user_no 不是整数")
            val director = d.crewOf(req).userNo
            val pending = d.actorApplies.lastOrNull { it.requireId == req.requireId && it.userNo == target && it.status == 0 }
            val lead = leadApply(d, req.requireId, target)
            when {
                pending != null -> {
                    if (operator != target && operator != pending.leadUserNo && operator != director) refuse("无权撤回")
                    pending.status = 3
                    data(store).withdrawn.add(pending.actorApplyId)
                    ok(null, "已撤回")
                }
                lead != null && d.actorApplies.none { it.requireId == req.requireId && it.userNo == target && it.status == 1 } -> {
                    if (operator != target && operator != director) refuse("无权撤回")
                    if (d.orders.any { it.requireId == req.requireId && it.leadUserNo == target }) refuse("已有录用的演员，不能撤回")
                    lead.status = 3
                    data(store).withdrawn.add(lead.leadApplyId)
                    d.actorApplies.filter { it.requireId == req.requireId && it.leadUserNo == target && it.status == 0 }.forEach {
                        it.status = 3
                        data(store).withdrawn.add(it.actorApplyId)
                    }
                    ok(null, "已撤回")
                }
                else -> crewWithdraw(r)
            }
        }

        // A leader dropping (lead_status 2) an actor hired through him, before the actor signs in; the rest is
        // CrewApi's.
        routes.post("api/recruit/updateActorApplyStatus") { r ->
            val d = crew(store)
            val leadStatus = r.int("lead_status")
            val userNo = r.int("user_no")
            val applies = ids(r.str("actor_apply_id")).mapNotNull { id -> d.actorApplies.firstOrNull { it.actorApplyId == id } }
            if (leadStatus == 2 && r.int("status") == null && applies.isNotEmpty() && applies.all { it.status == 1 }) {
                for (a in applies) {
                    if (a.leadUserNo != userNo) refuse("只有所选的演员协拍可以操作")
                    val o = orderOf(d, a)
                    if (o != null && o.workDays > 0) refuse("演员已签到，不能取消合作")
                }
                for (a in applies) {
                    orderOf(d, a)?.let { d.orders.remove(it) }
                    a.leadStatus = 2
                    a.status = 3
                }
                ok(null, "操作成功")
            } else crewUpdate(r)
        }

        // LeadCancelActivity, LeadApplyDetailFragment, AgreeInviteActivity: the leader application of the user,
        // or of the leader the user follows.
        routes.get("api/recruit/getLeadApplyInfo") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val u = user(store, r)
            val la = leadApply(d, req.requireId, u.userNo)
                ?: leaderOf(store, req.requireId, u.userNo)?.let { leadApply(d, req.requireId, it) }
                ?: refuse("没有演员协拍申请")
            val hired = ordersOf(d, req.requireId, la.leadUserNo).size
            ok(leadApplyInfo(la, hired / ACTORS_PER_TEAM_LEAD, d.crewOf(req).leaderSalary))
        }

        // LeaderSettleSingleActivity: the leader's own application, with the team leads of the lead_actor_num
        // actors to settle.
        routes.get("api/recruit/getLeadApplySettle") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val u = user(store, r)
            val la = leadApply(d, req.requireId, u.userNo) ?: refuse("没有演员协拍申请")
            val n = r.str("lead_actor_num")?.toIntOrNull() ?: 0
            ok(leadApplyInfo(la, n / ACTORS_PER_TEAM_LEAD, d.crewOf(req).leaderSalary))
        }

        // The leader an actor follows on a recruitment, with the gathering contact and the actor's pay per day
        // (the recruitment's pay less the leader's cut). Empty when the actor follows none.
        routes.get("api/recruit/getLeaderByActorUserNo") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val u = user(store, r)
            val la = leaderOf(store, req.requireId, u.userNo)?.let { leadApply(d, req.requireId, it) }
            val lead = la?.let { store.userByNo(it.leadUserNo) }
            if (la == null || lead == null) ok(emptyList<Any>())
            else ok(listOf(linkedMapOf(
                "user_no" to lead.userNo, "nickname" to lead.nickname, "photo_url" to lead.photoUrl,
                "live_place" to lead.livePlace, "age" to lead.age, "sex" to lead.sex, "phone" to lead.phone,
                "contacts_name" to la.contactsName, "contacts_phone" to la.contactsPhone,
                "salary" to req.salary - la.proportional
            )))
        }
    }

    // ---------------------------------------------------------------- invitations

    private fun registerInvites(routes: Routes, store: Store) {
        // ActorInvitedActivity / NicknameSearchActivity: the members of the leader's circles, of a sex (none for
        // any) and with a part of the nickname or real name.
        routes.get("api/group/getGroupUserList") { r ->
            val u = user(store, r)
            val sex = r.int("sex")
            val keyword = r.str("keyword")
            val circles = CircleApi.data(store)
            val groups = circles.groups.values.filter { it.ownerNo == u.userNo }.map { it.groupId }.toSet()
            val members = circles.members.filter { it.groupId in groups && it.active && it.userNo != u.userNo }
                .map { it.userNo }.distinct().mapNotNull { store.userByNo(it) }
                .filter { sex == null || it.sex == sex }
                .filter { keyword == null || it.nickname.contains(keyword) || it.realName.contains(keyword) }
            ok(members.map {
                linkedMapOf("age" to it.age, "live_place" to it.livePlace, "nickname" to it.nickname,
                    "real_name" to it.realName.ifEmpty { it.nickname }, "photo_url" to it.photoUrl,
                    "sex" to it.sex, "user_no" to it.userNo)
            })
        }

        // ActorInvitedPresenter: a leader working with a recruitment invites actors (user_no "12,34") to it.
        routes.post("api/recruit/invite") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val lead = user(store, r, "lead_user_no")
            if (d.leadApplies.none { it.requireId == req.requireId && it.leadUserNo == lead.userNo && it.status == 1 })
                refuse("您不是该招募的演员协拍")
            if (CrewApi.scheduleType(d, req) != "1") refuse("该招募已结束")
            val users = ids(r.str("user_no")).map { it.toIntOrNull()?.let { n -> store.userByNo(n) } ?: refuse("演员不存在") }
            if (users.isEmpty()) refuse("请选择邀请的演员")
            val coop = data(store)
            val fresh = users.filter { v ->
                actorApply(d, req.requireId, v.userNo) == null &&
                    coop.invites.none { it.requireId == req.requireId && it.userNo == v.userNo && it.status == 0 }
            }
            if (fresh.isEmpty()) refuse("所选演员已邀请或已报名")
            fresh.forEach { coop.invites.add(CoopInvite(newId(), req.requireId, lead.userNo, it.userNo)) }
            ok(null, "邀请成功")
        }

        // AgreeInviteActivity: the actor's latest invitation to the recruitment, with the inviting leader's
        // application (contact, cut).
        routes.get("api/recruit/getInviteInfo") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val u = user(store, r)
            val inv = data(store).invites.lastOrNull { it.requireId == req.requireId && it.userNo == u.userNo } ?: refuse("没有收到邀请")
            val la = leadApply(d, req.requireId, inv.leadUserNo) ?: refuse("该演员协拍已不在此招募中")
            ok(linkedMapOf(
                "invite_id" to inv.inviteId, "actor_require_id" to inv.requireId, "lead_user_no" to inv.leadUserNo,
                "user_no" to inv.userNo, "status" to inv.status,
                "leadApplyInfo" to leadApplyInfo(la, ordersOf(d, req.requireId, la.leadUserNo).size / ACTORS_PER_TEAM_LEAD,
                    d.crewOf(req).leaderSalary)
            ))
        }

        // The actor's answer: 1 accepts (an application through the leader, recommended by him, waiting for the
        // director), 2 refuses.
        routes.post("api/recruit/updateInviteStatus") { r ->
            val d = crew(store)
            val inv = data(store).invites.firstOrNull { it.inviteId == r.need("invite_id") } ?: refuse("邀请不存在")
            val status = r.needInt("status")
            if (status != 1 && status != 2) refuse("不支持的状态")
            if (inv.status != 0) refuse("该邀请已回复")
            if (status == 1) {
                val req = d.requirements[inv.requireId] ?: refuse("招募不存在")
                if (CrewApi.scheduleType(d, req) != "1") refuse("该招募已结束")
                if (actorApply(d, req.requireId, inv.userNo) != null) refuse("您已报名")
                d.actorApplies.add(ActorApply(newId(), req.requireId, inv.userNo, inv.leadUserNo).also { it.leadStatus = 1 })
            }
            inv.status = status
            ok(null, if (status == 1) "已同意" else "已拒绝")
        }
    }

    // ---------------------------------------------------------------- shoot: wrap-up, sign records

    private fun registerShoot(routes: Routes, store: Store) {
        // ActorSignActivity (an actor's own order) and LeaderKnockOffActivity (the leader's actors): wrap-up
        // requests (收工申请) of signed-in orders (order_id "id1,id2"), for the director to confirm.
        routes.post("api/recruit/wrapUp") { r ->
            val d = crew(store)
            val u = user(store, r)
            val orders = ids(r.need("order_id")).map { id -> d.orders.firstOrNull { it.orderId == id } ?: refuse("订单不存在") }
            for (o in orders) {
                if (o.userNo != u.userNo && o.leadUserNo != u.userNo) refuse("无权为该演员申请收工")
                if (o.days.last().signTime == null) refuse("演员尚未签到")
            }
            val open = orders.filter { it.state == 2 }
            if (open.isEmpty()) refuse("已申请收工")
            open.forEach { CrewApi.requestWrapUp(store, it.orderId) }
            ok(null, "申请成功")
        }

        // LeaderSubsidyExplainActivity: an actor's application time and sign records on a recruitment.
        routes.get("api/recruit/getActorSignInfo") { r ->
            val d = crew(store)
            val req = requirement(store, r)
            val u = user(store, r)
            val a = d.actorApplies.lastOrNull { it.requireId == req.requireId && it.userNo == u.userNo } ?: refuse("没有报名记录")
            val o = orderOf(d, a)
            val signs = o?.days?.map {
                linkedMapOf("set_time" to it.setTime, "sign_time" to time(it.signTime), "off_time" to time(it.offTime),
                    "collective_address" to it.collectiveAddress)
            } ?: listOf(linkedMapOf("set_time" to req.setTime, "sign_time" to null, "off_time" to null,
                "collective_address" to req.collectiveAddress))
            ok(linkedMapOf("order_id" to (o?.orderId ?: ""), "user_no" to a.userNo, "nickname" to u.nickname,
                "create_time" to a.createTime, "actorSignList" to signs))
        }
    }

    // ---------------------------------------------------------------- settlement

    /** A leader's wrapped-up (confirmed), unsettled orders of a recruitment, of [userNos] when given. */
    private fun toSettle(d: CrewData, requireId: String, leadNo: Int, userNos: Set<Int>?): List<Order> =
        ordersOf(d, requireId, leadNo).filter { !it.settled && it.state == 3 && (userNos == null || it.userNo in userNos) }

    private fun userNos(r: Request): Set<Int>? =
        ids(r.str("user_nos")).mapNotNull { it.toIntOrNull() }.toSet().takeIf { it.isNotEmpty() }

    /** A JSON form value; the app form-encodes it once more, so it may arrive encoded. */
    private fun json(raw: String?): String? {
        val s = raw?.trim() ?: return null
        return if (s.startsWith("%")) URLDecoder.decode(s, "UTF-8") else s
    }

    private fun days(o: Order): Int = Math.max(1, o.workDays)

    private fun registerSettlement(routes: Routes, store: Store) {
        // LeaderSettleMultipleActivity: per recruitment, the leader's actors to settle (GoSettle: their pay for
        // the days worked, which the screen adds up), the team leads and the actors' numbers (Settle).
        routes.get("api/recruit/getGoSettleList") { r ->
            val d = crew(store)
            val u = user(store, r)
            val only = userNos(r)
            val result = ArrayList<Map<String, Any?>>()
            val all = ArrayList<Order>()
            for (id in ids(r.need("actor_require_ids"))) {
                val req = d.requirements[id] ?: refuse("招募不存在")
                val orders = toSettle(d, id, u.userNo, only)
                if (orders.isEmpty()) continue
                all.addAll(orders)
                val cut = leadApply(d, id, u.userNo)?.proportional ?: 0
                result.add(linkedMapOf(
                    "actor_require_id" to id, "age" to req.age, "people_num" to orders.size,
                    "lead_num" to orders.size / ACTORS_PER_TEAM_LEAD, "role_name" to (req.roleName ?: ""),
                    "salary" to orders.sumOf { req.salary * days(it) }, "mSubsidy" to 0, "sex" to req.sex, "type" to req.type,
                    "percentage_salary" to orders.sumOf { cut * days(it) }
                ))
            }
            if (result.isEmpty()) refuse("没有可以结算的演员")
            ok(linkedMapOf("result" to result, "lead_num" to result.sumOf { it["lead_num"] as Int },
                "user_nos" to all.joinToString(",") { it.userNo.toString() }))
        }

        // LeaderSubsidyActorActivity: the orders of the leader's actors to settle in these recruitments.
        routes.get("api/recruit/getActorOrderList") { r ->
            val d = crew(store)
            val u = user(store, r)
            val list = ArrayList<Map<String, Any?>>()
            for (id in ids(r.need("actor_require_ids"))) {
                val req = d.requirements[id] ?: refuse("招募不存在")
                for (o in toSettle(d, id, u.userNo, null)) {
                    val a = store.userByNo(o.userNo)
                    list.add(linkedMapOf(
                        "age" to (a?.age ?: 0), "enroll_time" to o.createTime, "lead_nickname" to u.nickname,
                        "lead_user_no" to u.userNo, "live_place" to a?.livePlace, "nickname" to (a?.nickname ?: ""),
                        "off_time" to (o.days.last().offTime ?: 0L), "order_id" to o.orderId, "photo_url" to a?.photoUrl,
                        "salary" to req.salary, "mSubsidy" to o.subsidy, "sex" to (a?.sex ?: 0),
                        "sign_time" to (o.days.first().signTime ?: 0L), "user_no" to o.userNo
                    ))
                }
            }
            ok(list)
        }

        // LeaderSettleMultiple / LeaderSettleSingle: the leader settles his wrapped-up actors (of user_nos when
        // given). Each actor is paid the recruitment's pay less the leader's cut for every day worked, plus the
        // subsidy (per order from subsidyList, else the one-click actor_subsidy / role_subsidy of
        // all_subsidyList) less the leader's share of it; the leader is paid the cuts, the shares,
        // actor_association_salary and leaderSalary for every team lead. The orders are settled.
        routes.post("api/recruit/addSettlement") { r ->
            val d = crew(store)
            val u = user(store, r)
            val leaderSalary = r.int("leaderSalary") ?: 0
            val association = r.double("actor_association_salary") ?: 0.0
            if (leaderSalary < 0 || association < 0) refuse("薪酬不能为负数")
            val perOrder = HashMap<String, JsonObject>()
            val all: JsonObject
            try {
                json(r.str("subsidyList"))?.let { s ->
                    (JsonParser.parseString(s) as JsonArray).forEach { e ->
                        val o = e.asJsonObject
                        perOrder[o.get("order_id").asString] = o
                    }
                }
                all = json(r.str("all_subsidyList"))?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
            } catch (e: RuntimeException) {
                refuse("补助信息格式不对")
            }
            fun num(o: JsonObject?, key: String): Int =
                o?.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }?.toIntOrNull() ?: 0
            fun text(o: JsonObject?, key: String): String =
                o?.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

            // First what each order is paid (refusing before anything is paid), then the payments.
            class Pay(val o: Order, val req: Requirement, val cut: Int, val sub: Int, val share: Int, val explain: String)
            val pays = ArrayList<Pay>()
            val only = userNos(r)
            val requireIds = ids(r.need("actor_require_ids"))
            var leadNum = 0
            for (id in requireIds) {
                val req = d.requirements[id] ?: refuse("招募不存在")
                val cut = leadApply(d, id, u.userNo)?.takeIf { it.status == 1 }?.proportional ?: refuse("您不是该招募的演员协拍")
                val orders = toSettle(d, id, u.userNo, only)
                leadNum += orders.size / ACTORS_PER_TEAM_LEAD
                for (o in orders) {
                    val entry = perOrder[o.orderId]
                    val sub = if (entry != null) num(entry, "subsidy_salary")
                        else num(all, if (req.type == 2) "role_subsidy" else "actor_subsidy")
                    val share = num(entry, "subsidy_proportional")
                    if (share > 0 && share > sub) refuse("抽成金额不能超过补助金额")
                    val explain = if (entry != null) text(entry, "subsidy_salary_explain")
                        else text(all, if (req.type == 2) "role_salary_explain" else "actor_subsidy_explain")
                    pays.add(Pay(o, req, cut, sub, share, explain))
                }
            }
            if (pays.isEmpty()) refuse("没有可以结算的演员")
            var leaderPay = association + leaderSalary * leadNum
            var total = leaderPay
            val now = System.currentTimeMillis()
            for (p in pays) {
                val o = p.o
                val pay = (p.req.salary - p.cut) * days(o) + p.sub - p.share
                val actor = store.userByNo(o.userNo)
                val crewName = d.crewOf(p.req).crewName
                WalletApi.credit(store, o.userNo, pay, explain = "剧组结算", notes = p.req.roleName ?: "临时演员",
                    crewName = crewName, relationId = o.orderId, head = actor?.photoUrl, name = actor?.nickname,
                    requireId = p.req.requireId, actorType = p.req.type, actorName = actor?.nickname ?: "",
                    sex = if ((actor?.sex ?: 0) == 0) "男" else "女", age = (actor?.age ?: 0).toString(),
                    detail = linkedMapOf("create_time" to now, "set_time" to o.days[0].setTime,
                        "off_time" to (o.days.last().offTime ?: 0L), "sign_time" to o.days[0].signTime,
                        "subsidy_salary_explain" to p.explain, "subsidy_salary" to p.sub,
                        "lead_real_name" to u.realName.ifEmpty { u.nickname }, "collective_address" to o.days[0].collectiveAddress))
                o.subsidy = p.sub
                o.subsidyExplain = p.explain
                o.settled = true
                o.settleTime = now
                leaderPay += p.cut * days(o) + p.share
                total += p.req.salary * days(o) + p.sub
            }
            if (leaderPay > 0) WalletApi.credit(store, u.userNo, leaderPay, explain = "演员协拍结算",
                notes = "演员协拍结算", crewName = d.crewOf(pays[0].req).crewName, head = u.photoUrl, name = u.nickname)
            data(store).settlements.add(CoopSettlement(newId(), u.userNo, requireIds, pays.map { it.o.orderId },
                leaderSalary, leadNum, association, total))
            ok(null, "申请成功")
        }
    }
}
