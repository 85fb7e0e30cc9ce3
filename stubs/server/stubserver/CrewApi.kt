// Stand-in for the app's backend, which cannot be had here: crews and their recruitments (招募需求), the
// applications to them (演员协拍 lead applications, actor applications), the orders of the actors hired, their
// shooting days (sign-in, wrap-up request, wrap-up, continuation 连戏), ratings, and the director's settlement
// (signatures, refusal, payment into the wallets through WalletApi.credit). Paths and parameter names follow
// http/retrofit/ApiService.kt; replies carry the field names of the app's models (CrewDetail, ContinueTime,
// RecruitDetail, ActorRequireInfo, CooperationLeader, ActorApplyListByStatus, ActorListByStatus, ActorSignList,
// LeaderListByUserNo, LeadGroupInfo, NewLeadApplyInfo, LeadSettle, ActorSettle, TemporarySettle, ProfessionalSettle).
//
// Crews and recruitments are published by directors (ui/myplaybill, ui/publish); until those screens' endpoints
// are in, addCrew / addRequirement put them in the store directly. Other areas (sign-in on set, the leaders'
// side of cooperation) read and change the same records through data(store).
package stubserver

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/** A crew (剧组, "playbill"), owned by the director [userNo]. */
class Crew(val crewId: String, val userNo: Int, var crewName: String) {
    var crewImage: String = ""
    var crewTheme: String = ""
    var crewType: Int = 1              // CommonList.sBillTypeList index + 1
    var company: String = ""
    var director: String = ""
    var bootTime: String = ""          // yyyy-MM-dd
    var shootCycle: Int = 30
    var shootAddress: String = ""
    var schedule: Int = 1              // CommonList.sShootStateList index + 1
    var crewAbout: String = ""
    var tActorSalary: Int = 150        // 临时演员 元/工
    var leaderSalary: Int = 20         // 演员协拍 提成 元/人
    var tActorTimeOut: String = "20"   // 超时 元/小时
    var timeLimit: String = "12"       // 每工不超过 小时
    var isCurrent: Int = 0
    var createTime: Long = System.currentTimeMillis()
}

/**
 * A recruitment of a crew: [type] 1 临时演员 (through leaders), 2 角色演员 (a role; professional actors apply
 * directly, or leaders recommend them). [roleName] is null for a temporary recruitment.
 */
class Requirement(val requireId: String, val crewId: String, val type: Int) {
    var recruitId: String = requireId
    var roleName: String? = null
    var sex: Int = 0                   // 0 男 1 女
    var age: String = "18-40"
    var height: String? = null
    var peopleNum: Int = 1
    var salary: Double = 150.0         // 元/工
    var labelName: String? = null
    var specialRequire: String? = null
    var characterScript: String? = null
    var setTime: Long = System.currentTimeMillis()   // first gathering
    var collectiveAddress: String = ""
    var isContinu: Int = 0
    var cancelled: Boolean = false
    var createTime: Long = System.currentTimeMillis()
}

/** A leader's application to lead part of a recruitment. [status] 0 pending, 1 confirmed, 3 refused. */
class LeadApply(val leadApplyId: String, val requireId: String, val leadUserNo: Int) {
    var peopleNum: Int = 0
    var proportional: Int = 0          // commission per actor and day
    var contactsName: String = ""
    var contactsPhone: String = ""
    var status: Int = 0
    val createTime: Long = System.currentTimeMillis()
}

/**
 * An actor's application. [leadUserNo] 0 when a professional actor applied directly. [status] is the director's
 * decision (0 pending, 1 confirmed, 3 refused or withdrawn); [leadStatus] the leader's (0 pending, 1 recommended,
 * 2 refused; 1 for direct applications).
 */
class ActorApply(val actorApplyId: String, val requireId: String, val userNo: Int, val leadUserNo: Int) {
    var status: Int = 0
    var leadStatus: Int = if (leadUserNo == 0) 1 else 0
    val createTime: Long = System.currentTimeMillis()
}

/** One shooting day of an order: gathering time, place, script, and when the actor signed in and was let go. */
class ShootDay(var setTime: Long, var collectiveAddress: String, var characterScript: String?) {
    var signTime: Long? = null
    var offTime: Long? = null
}

/**
 * An actor hired for a recruitment (an order). Its state is that of its last day: 1 待签到, 2 拍摄中, 3 已收工,
 * 4 收工申请 (wrap-up requested, waiting for the director).
 */
class Order(val orderId: String, val requireId: String, val userNo: Int, val leadUserNo: Int, val actorApplyId: String) {
    val days = ArrayList<ShootDay>()
    var wrapRequestTime: Long? = null
    var subsidy: Int = 0
    var subsidyExplain: String = ""
    var settleRefused: Boolean = false
    var settled: Boolean = false
    var signature: String? = null
    var settleTime: Long = 0
    val createTime: Long = System.currentTimeMillis()

    val state: Int
        get() {
            val day = days.last()
            return when {
                wrapRequestTime != null -> 4
                day.offTime != null -> 3
                day.signTime != null -> 2
                else -> 1
            }
        }

    /** Days worked so far (signed in). */
    val workDays: Int get() = days.count { it.signTime != null }
}

class CrewData {
    val crews = LinkedHashMap<String, Crew>()
    val requirements = LinkedHashMap<String, Requirement>()
    val leadApplies = ArrayList<LeadApply>()
    val actorApplies = ArrayList<ActorApply>()
    val orders = ArrayList<Order>()
    /** Ratings given on a recruitment: "requireId/rater/rated" → score (also counted in ProfileApi's ratings). */
    val scores = HashMap<String, Int>()

    fun ordersOf(requireId: String): List<Order> = orders.filter { it.requireId == requireId }
    fun crewOf(r: Requirement): Crew = crews[r.crewId]!!
}

object CrewApi {
    private const val DAY = 24L * 60 * 60 * 1000

    fun data(store: Store): CrewData = store.part("crew") { CrewData() }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    private fun time(millis: Long?): String? = millis?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it)) }

    // ---------------------------------------------------------------- publishing (until ui/myplaybill's endpoints)

    /** A new crew of director [directorNo]. */
    fun addCrew(store: Store, directorNo: Int, name: String, init: Crew.() -> Unit = {}): Crew = synchronized(store) {
        val c = Crew(newId(), directorNo, name)
        c.director = store.userByNo(directorNo)?.realName ?: ""
        c.init()
        data(store).crews[c.crewId] = c
        c
    }

    /** A new recruitment of [crewId]; [type] 1 临时演员, 2 角色演员 (give it a roleName). */
    fun addRequirement(store: Store, crewId: String, type: Int, init: Requirement.() -> Unit = {}): Requirement = synchronized(store) {
        val crew = data(store).crews[crewId] ?: throw IllegalArgumentException("no crew $crewId")
        val r = Requirement(newId(), crewId, type)
        r.salary = crew.tActorSalary.toDouble()
        r.collectiveAddress = crew.shootAddress
        r.init()
        if (r.type == 2 && r.roleName == null) r.roleName = "角色"
        data(store).requirements[r.requireId] = r
        r
    }

    // ---------------------------------------------------------------- rules the screens rest on

    /** 招募完成 (actor_require_status 1): the actors hired fill the headcount. */
    fun isFull(d: CrewData, r: Requirement): Boolean = d.ordersOf(r.requireId).size >= r.peopleNum

    /**
     * RecruitDetail.schedule_type: "1" 招募中, "2" 进行中 (everyone hired, or the shooting started), "3" 待结算
     * (every order wrapped up), "4" 已取消, "5" 已结算 (every order settled).
     */
    fun scheduleType(d: CrewData, r: Requirement): String {
        val orders = d.ordersOf(r.requireId)
        return when {
            r.cancelled -> "4"
            orders.isNotEmpty() && orders.all { it.settled } -> "5"
            orders.isNotEmpty() && orders.all { it.state == 3 } && isFull(d, r) -> "3"
            isFull(d, r) || orders.any { it.workDays > 0 } -> "2"
            else -> "1"
        }
    }

    private fun recruiting(d: CrewData, r: Requirement) {
        if (r.cancelled) refuse("该招募已取消")
        if (scheduleType(d, r) != "1") refuse("该招募已结束")
    }

    /** The leaders a recruitment works with (confirmed lead applications). */
    fun confirmedLeaders(d: CrewData, requireId: String): List<LeadApply> =
        d.leadApplies.filter { it.requireId == requireId && it.status == 1 }

    /** A leader's recruitment circle (CircleApi type 2), if the leader has one. */
    fun recruitCircle(store: Store, leadUserNo: Int): CircleGroup? =
        CircleApi.data(store).groups.values.firstOrNull { it.ownerNo == leadUserNo && it.type == 2 }

    /** What the director pays for an order: the recruitment's salary per day worked (at least one), plus subsidy. */
    fun orderPay(d: CrewData, o: Order): Int {
        val r = d.requirements[o.requireId]!!
        return (r.salary * Math.max(1, o.workDays)).toInt() + o.subsidy
    }

    /** Hires the actor of [a]: confirms the application and makes the order with its first shooting day. */
    fun hire(d: CrewData, a: ActorApply): Order {
        val r = d.requirements[a.requireId]!!
        a.status = 1
        d.orders.firstOrNull { it.actorApplyId == a.actorApplyId }?.let { return it }
        val o = Order(newId(), r.requireId, a.userNo, a.leadUserNo, a.actorApplyId)
        o.days.add(ShootDay(r.setTime, r.collectiveAddress, r.characterScript))
        d.orders.add(o)
        return o
    }

    /** The actor of [orderId] signs in for the current shooting day (what the QR sign-in on set records). */
    fun signIn(store: Store, orderId: String, time: Long = System.currentTimeMillis()): Order = synchronized(store) {
        val o = data(store).orders.first { it.orderId == orderId }
        val day = o.days.last()
        if (day.signTime == null && day.offTime == null) day.signTime = time
        o
    }

    /** A wrap-up request for [orderId] (收工申请: the actor or the actor's leader asks the director to let go). */
    fun requestWrapUp(store: Store, orderId: String, time: Long = System.currentTimeMillis()): Order = synchronized(store) {
        val o = data(store).orders.first { it.orderId == orderId }
        if (o.days.last().signTime == null) throw IllegalStateException("order $orderId has not signed in")
        o.wrapRequestTime = time
        o
    }

    // ---------------------------------------------------------------- replies

    fun crewDetail(c: Crew): Map<String, Any?> = linkedMapOf(
        "crewId" to c.crewId, "crewImage" to c.crewImage, "crewName" to c.crewName, "crewTheme" to c.crewTheme,
        "crewType" to c.crewType, "company" to c.company, "director" to c.director, "bootTime" to c.bootTime,
        "shootCycle" to c.shootCycle, "shootAddress" to c.shootAddress, "schedule" to c.schedule,
        "crewAbout" to c.crewAbout, "userNo" to c.userNo, "createTime" to c.createTime,
        "tActorSalary" to c.tActorSalary, "leaderSalary" to c.leaderSalary
    )

    private fun recruitDetail(store: Store, d: CrewData, r: Requirement, userNo: Int): Map<String, Any?> {
        val crew = d.crewOf(r)
        val orders = d.ordersOf(r.requireId)
        val user = store.userByNo(userNo)
        val schedule = scheduleType(d, r)
        val applied = d.actorApplies.any { it.requireId == r.requireId && it.userNo == userNo && it.status != 3 } ||
            d.leadApplies.any { it.requireId == r.requireId && it.leadUserNo == userNo && it.status != 3 }
        // is_apply: 1 while this user may still apply (the screens show the apply button for it).
        val canApply = user != null && user.type != 1 && schedule == "1" && !isFull(d, r) && !applied
        val mine = orders.firstOrNull { it.userNo == userNo || it.leadUserNo == userNo } ?: orders.firstOrNull()
        return linkedMapOf(
            "actor_require_id" to r.requireId,
            "actor_require_status" to if (isFull(d, r)) 1 else 0,
            "age" to r.age,
            "create_time" to r.createTime.toString(),
            "crew_id" to r.crewId,
            "is_apply" to if (canApply) 1 else 0,
            "is_continu" to r.isContinu,
            "is_my" to if (crew.userNo == userNo) 1 else 0,
            "order_id" to (mine?.orderId ?: ""),
            "people_num" to r.peopleNum,
            "recruit_id" to r.recruitId,
            "role_name" to r.roleName,
            "grouping" to null,
            "schedule_type" to schedule,
            "screen_type" to null,
            "set_time" to r.setTime,
            "sex" to r.sex,
            "sign_num" to orders.size,
            "type" to r.type,
            "user_no" to crew.userNo
        )
    }

    fun actorRequireInfo(d: CrewData, r: Requirement): Map<String, Any?> = linkedMapOf(
        "age" to r.age, "character_script" to r.characterScript, "collective_address" to r.collectiveAddress,
        "create_time" to r.createTime.toString(), "height" to r.height, "is_continu" to r.isContinu,
        "label_name" to r.labelName, "people_num" to r.peopleNum, "recruit_id" to r.recruitId,
        "role_name" to r.roleName, "salary" to r.salary, "leaderSalary" to d.crewOf(r).leaderSalary.toDouble(),
        "set_time" to r.setTime, "sex" to r.sex, "special_require" to r.specialRequire
    )

    private fun userFields(u: User?): Map<String, Any?> = linkedMapOf(
        "nickname" to u?.nickname, "age" to (u?.age ?: 0), "live_place" to u?.livePlace,
        "sex" to (u?.sex ?: 0), "photo_url" to u?.photoUrl
    )

    private fun actorApplyRow(store: Store, a: ActorApply): Map<String, Any?> = linkedMapOf<String, Any?>(
        "actor_apply_id" to a.actorApplyId, "user_no" to a.userNo
    ).also {
        it.putAll(userFields(store.userByNo(a.userNo)))
        it["status"] = a.status
        it["lead_status"] = a.leadStatus
        it["lead_user_no"] = if (a.leadUserNo == 0) a.userNo else a.leadUserNo
        it["create_time"] = a.createTime
    }

    private fun signList(o: Order): List<Map<String, Any?>> = o.days.map {
        linkedMapOf("set_time" to it.setTime, "sign_time" to time(it.signTime), "off_time" to time(it.offTime),
            "collective_address" to it.collectiveAddress)
    }

    fun actorListRow(store: Store, d: CrewData, o: Order): Map<String, Any?> {
        val u = store.userByNo(o.userNo)
        val r = d.requirements[o.requireId]!!
        return linkedMapOf(
            "age" to (u?.age ?: 0), "live_place" to u?.livePlace, "actor_apply_id" to o.actorApplyId,
            "nickname" to (u?.nickname ?: ""), "order_id" to o.orderId, "photo_url" to u?.photoUrl,
            "salary" to r.salary.toInt(), "mSubsidy" to o.subsidy,
            "lead_user_no" to if (o.leadUserNo == 0) o.userNo else o.leadUserNo,
            "sex" to (u?.sex ?: 0), "create_time" to (o.wrapRequestTime ?: o.createTime).toString(),
            "user_no" to o.userNo, "actorSignList" to signList(o)
        )
    }

    // ---------------------------------------------------------------- endpoints

    fun register(routes: Routes, store: Store) {
        registerCrews(routes, store)
        registerApplications(routes, store)
        registerShooting(routes, store)
        registerSettlement(routes, store)
    }

    private fun requirement(store: Store, id: String?): Requirement =
        data(store).requirements[id ?: refuse("缺少参数 actor_require_id")] ?: refuse("招募不存在")

    private fun user(store: Store, userNo: Int): User = store.userByNo(userNo) ?: refuse("用户不存在")

    private fun ownCrew(store: Store, r: Requirement, userNo: Int): Crew {
        val crew = data(store).crewOf(r)
        if (crew.userNo != userNo) refuse("只有剧组的副导演可以操作")
        return crew
    }

    private fun registerCrews(routes: Routes, store: Store) {
        // CrewInfoFragment / BillEdit / ConsociationActivity: the crew.
        routes.get("api/crew/getCrewInfo") { r ->
            ok(crewDetail(data(store).crews[r.need("crew_id")] ?: refuse("剧组不存在")))
        }

        // FilmDetialPresenter: the crew's recruitments by gathering day (ContinueTime), optionally of one schedule type.
        routes.get("api/crew/newGetCrewScheduleList") { r ->
            val d = data(store)
            val crew = d.crews[r.need("crew_id")] ?: refuse("剧组不存在")
            val userNo = r.int("user_no") ?: -1
            val type = r.str("schedule_type")
            val day = SimpleDateFormat("yyyy-MM-dd")
            val byDay = java.util.TreeMap<String, ArrayList<Map<String, Any?>>>()
            d.requirements.values.filter { it.crewId == crew.crewId }.sortedBy { it.setTime }.forEach {
                val row = recruitDetail(store, d, it, userNo)
                if (type == null || row["schedule_type"] == type) byDay.getOrPut(day.format(Date(it.setTime))) { ArrayList() }.add(row)
            }
            ok(byDay.map { (date, rows) -> linkedMapOf("create_time" to date, "children" to rows, "recruit_time" to null) })
        }

        // 导出: the crew's sheet (SpreadsheetML, which Excel opens as .xls): its recruitments and the people hired.
        routes.get("api/excel/getExcel/{name}") { r ->
            val d = data(store)
            val crew = d.crews[r.need("crew_id")] ?: refuse("剧组不存在")
            Reply(200, "application/vnd.ms-excel; charset=utf-8", crewSheet(store, d, crew).toByteArray(Charsets.UTF_8),
                mapOf("Content-Disposition" to "attachment; filename=\"crew.xls\""))
        }

        // DirectorRoleFragment: cancel a recruitment (status 2). Not once the shooting started.
        routes.post("api/recruit/updateRecruitStatus") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            if (r.needInt("status") != 2) refuse("不支持的状态")
            if (d.ordersOf(req.requireId).any { it.workDays > 0 }) refuse("已开拍的招募不能取消")
            req.cancelled = true
            d.actorApplies.filter { it.requireId == req.requireId && it.status == 0 }.forEach { it.status = 3 }
            d.leadApplies.filter { it.requireId == req.requireId && it.status == 0 }.forEach { it.status = 3 }
            ok(null, "已取消招募")
        }

        // The requirements of a recruitment (ActorRequireInfo).
        routes.get("api/recruit/getActorRequireInfo") { r ->
            ok(actorRequireInfo(data(store), requirement(store, r.str("actor_require_id"))))
        }
    }

    private fun crewSheet(store: Store, d: CrewData, crew: Crew): String {
        fun cell(v: Any?) = "<Cell><Data ss:Type=\"" + (if (v is Number) "Number" else "String") + "\">" +
            (v?.toString() ?: "").replace("&", "&amp;").replace("<", "&lt;") + "</Data></Cell>"
        fun row(vararg v: Any?) = "<Row>" + v.joinToString("") { cell(it) } + "</Row>\n"
        val sb = StringBuilder()
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n")
        sb.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
        sb.append("<Worksheet ss:Name=\"剧组\"><Table>\n")
        sb.append(row("剧组", crew.crewName))
        sb.append(row("开机时间", crew.bootTime, "拍摄周期(天)", crew.shootCycle))
        sb.append(row("日期", "角色", "类型", "人数", "薪酬(元/工)", "集合地点", "演员", "演员协拍", "状态", "已结算"))
        val day = SimpleDateFormat("yyyy-MM-dd HH:mm")
        d.requirements.values.filter { it.crewId == crew.crewId }.sortedBy { it.setTime }.forEach { req ->
            val kind = if (req.type == 1) "临时" else "角色"
            val orders = d.ordersOf(req.requireId)
            if (orders.isEmpty()) {
                sb.append(row(day.format(Date(req.setTime)), req.roleName ?: "临时演员", kind, req.peopleNum, req.salary,
                    req.collectiveAddress, "", "", scheduleType(d, req), ""))
            }
            orders.forEach { o ->
                sb.append(row(day.format(Date(req.setTime)), req.roleName ?: "临时演员", kind, req.peopleNum, req.salary,
                    req.collectiveAddress, store.userByNo(o.userNo)?.nickname ?: "",
                    if (o.leadUserNo == 0) "" else store.userByNo(o.leadUserNo)?.nickname ?: "",
                    listOf("待签到", "拍摄中", "已收工", "收工申请")[o.state - 1], if (o.settled) "是" else "否"))
            }
        }
        sb.append("</Table></Worksheet>\n</Workbook>\n")
        return sb.toString()
    }

    private fun registerApplications(routes: Routes, store: Store) {
        // LeaderApplyActivity: a leader (演员协拍) applies to lead [people_num] actors of a recruitment.
        routes.post("api/recruit/leaderApply") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val u = user(store, r.needInt("user_no"))
            if (u.type != 2) refuse("只有演员协拍可以申请带队")
            recruiting(d, req)
            val num = r.needInt("people_num")
            val rate = r.needInt("proportional")
            if (num <= 0) refuse("请输入申请人数")
            if (num > req.peopleNum) refuse("申请人数大于总人数")
            if (rate < 0 || rate > req.salary) refuse("提成金额不能超过演员薪酬")
            if (d.leadApplies.any { it.requireId == req.requireId && it.leadUserNo == u.userNo && it.status != 3 }) refuse("您已申请过该招募")
            d.leadApplies.add(LeadApply(newId(), req.requireId, u.userNo).also {
                it.peopleNum = num
                it.proportional = rate
                it.contactsName = r.need("contacts_name")
                it.contactsPhone = r.need("contacts_phone")
            })
            ok(null, "申请成功")
        }

        // The director's list of the leaders who applied (status 0) or work with the recruitment (status 1).
        routes.get("api/recruit/getCooperationLeaderList") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val status = r.needInt("status")
            ok(d.leadApplies.filter { it.requireId == req.requireId && it.status == status }.map { la ->
                val u = store.userByNo(la.leadUserNo)
                val orders = d.ordersOf(req.requireId).filter { it.leadUserNo == la.leadUserNo }
                linkedMapOf(
                    "age" to (u?.age ?: 0).toString(), "all_num" to orders.size, "lead_apply_id" to la.leadApplyId,
                    "live_place" to u?.livePlace, "nickname" to (u?.nickname ?: ""), "people_num" to la.peopleNum,
                    "photo_url" to u?.photoUrl, "sex" to (u?.sex ?: 0), "sign_num" to orders.count { it.workDays > 0 },
                    "user_no" to la.leadUserNo.toString()
                )
            })
        }

        // The director confirms (1) or refuses (3) a leader's application.
        routes.post("api/recruit/updateLeaderApplyStatus") { r ->
            val d = data(store)
            val la = d.leadApplies.firstOrNull { it.leadApplyId == r.need("lead_apply_id") } ?: refuse("申请不存在")
            val req = requirement(store, la.requireId)
            ownCrew(store, req, r.needInt("user_no"))
            if (la.status != 0) refuse("该申请已处理")
            when (r.needInt("status")) {
                1 -> {
                    recruiting(d, req)
                    val claimed = confirmedLeaders(d, req.requireId).sumOf { it.peopleNum }
                    if (claimed + la.peopleNum > req.peopleNum) refuse("认领人数超过招募人数")
                    la.status = 1
                }
                3 -> la.status = 3
                else -> refuse("不支持的状态")
            }
            ok(null, "操作成功")
        }

        // NewLeadApplyInfo: the lead application behind a recruitment's pay standard (the user's own, the one the
        // user applied through, else the first one confirmed), with the crew's overtime rules.
        routes.get("api/recruit/newGetLeadApplyInfo") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.int("user_no") ?: -1
            val via = d.actorApplies.firstOrNull { it.requireId == req.requireId && it.userNo == userNo && it.leadUserNo != 0 }?.leadUserNo
            val list = d.leadApplies.filter { it.requireId == req.requireId && it.status != 3 }
            val la = list.firstOrNull { it.leadUserNo == userNo } ?: list.firstOrNull { it.leadUserNo == via }
                ?: list.firstOrNull { it.status == 1 } ?: list.firstOrNull() ?: refuse("暂无演员协拍申请")
            val crew = d.crewOf(req)
            ok(linkedMapOf(
                "actor_require_id" to req.requireId, "contacts_name" to la.contactsName, "contacts_phone" to la.contactsPhone,
                "create_time" to la.createTime, "crew_id" to req.crewId, "lead_apply_id" to la.leadApplyId,
                "leadSalary" to crew.leaderSalary.toString(), "t_actor_time_out" to crew.tActorTimeOut,
                "time_limit" to crew.timeLimit, "people_num" to la.peopleNum, "proportional" to la.proportional,
                "status" to la.status, "userNo" to la.leadUserNo
            ))
        }

        // TemporaryApplyActivity: the leaders a temporary actor can apply through: confirmed on the recruitment,
        // with a recruitment circle the actor is a member of (or the one leader asked for).
        routes.get("api/recruit/getLeaderListByUserNo") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.needInt("user_no")
            val only = r.int("lead_user_no")
            val circles = CircleApi.data(store)
            ok(confirmedLeaders(d, req.requireId).filter { la ->
                if (only != null) la.leadUserNo == only
                else recruitCircle(store, la.leadUserNo)?.let { circles.isMember(it.groupId, userNo) } == true
            }.map { la ->
                val u = store.userByNo(la.leadUserNo)
                linkedMapOf<String, Any?>("lead_apply_id" to la.leadApplyId, "user_no" to la.leadUserNo).also {
                    it.putAll(userFields(u))
                    it["nickname"] = u?.nickname ?: ""
                    it["phone"] = u?.phone ?: ""
                    it["contacts_name"] = la.contactsName
                    it["contacts_phone"] = la.contactsPhone
                    it["salary"] = req.salary - la.proportional
                }
            })
        }

        // TemporaryJoinCircleActivity: the recruitment circles of the leaders working with a recruitment.
        routes.get("api/recruit/getLeadInfoAndGroup") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.needInt("user_no")
            val circles = CircleApi.data(store)
            ok(confirmedLeaders(d, req.requireId).mapNotNull { la ->
                val g = recruitCircle(store, la.leadUserNo) ?: return@mapNotNull null
                val u = store.userByNo(la.leadUserNo)
                linkedMapOf(
                    "group_id" to g.groupId, "group_title" to g.title,
                    "is_join" to if (circles.isMember(g.groupId, userNo)) 1 else 0,
                    "theme_num" to circles.themes.values.count { it.groupId == g.groupId },
                    "group_num" to (g.groupCode.toIntOrNull() ?: 0),
                    "nickname" to u?.nickname, "photo_url" to u?.photoUrl, "sex" to (u?.sex ?: 0), "user_no" to la.leadUserNo
                )
            })
        }

        // An actor applies: a professional actor (type 3) to a role directly; a temporary actor (type 4) to a
        // temporary recruitment through a leader working with it (lead_user_no).
        routes.post("api/recruit/actorApply") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val u = user(store, r.needInt("user_no"))
            recruiting(d, req)
            val lead = r.int("lead_user_no") ?: 0
            when (u.type) {
                3 -> if (req.type != 2) refuse("专业演员不能申请临时角色")
                4 -> if (req.type != 1) refuse("请联系演员协拍")
                else -> refuse("当前身份不能申请")
            }
            if (u.idCard.isEmpty()) refuse("请实名认证")
            if (lead != 0 && confirmedLeaders(d, req.requireId).none { it.leadUserNo == lead }) refuse("该演员协拍未参与此招募")
            if (u.type == 4 && lead == 0) refuse("请选择演员协拍")
            if (d.actorApplies.any { it.requireId == req.requireId && it.userNo == u.userNo && it.status != 3 }) refuse("您已报名")
            d.actorApplies.add(ActorApply(newId(), req.requireId, u.userNo, lead))
            ok(null, "报名成功")
        }

        // Applications by the director's status (0 pending, 1 confirmed). With lead_user_no: those through that
        // leader (pending ones only once the leader recommended them, unless the leader asks); without: direct
        // applications (user_type 3) or through leaders (user_type 4).
        routes.get("api/recruit/getActorApplyListByStatus") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.needInt("user_no")
            val status = r.needInt("status")
            val lead = r.int("lead_user_no")
            val type = r.int("user_type")
            ok(d.actorApplies.filter { a ->
                a.requireId == req.requireId && a.status == status && when {
                    lead != null -> a.leadUserNo == lead && (status != 0 || a.leadStatus == 1 || userNo == lead)
                    type == 3 -> a.leadUserNo == 0
                    else -> a.leadUserNo != 0 && (status != 0 || a.leadStatus == 1)
                }
            }.map { actorApplyRow(store, it) })
        }

        // The director decides on applications (status 1 hire, 3 refuse; several ids with commas), or a leader
        // on those through the leader (lead_status 1 recommend, 2 refuse).
        routes.post("api/recruit/updateActorApplyStatus") { r ->
            val d = data(store)
            val ids = r.need("actor_apply_id").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val userNo = r.needInt("user_no")
            val applies = ids.map { id -> d.actorApplies.firstOrNull { it.actorApplyId == id } ?: refuse("报名不存在") }
            val status = r.int("status")
            val leadStatus = r.int("lead_status")
            if (status == null && leadStatus == null) refuse("缺少参数 status")
            for (a in applies) {
                val req = requirement(store, a.requireId)
                if (status != null) {
                    ownCrew(store, req, userNo)
                    when (status) {
                        1 -> {
                            if (a.status == 1) continue
                            if (a.status != 0) refuse("该报名已处理")
                            recruiting(d, req)
                            if (a.leadUserNo != 0) {
                                val la = confirmedLeaders(d, req.requireId).firstOrNull { it.leadUserNo == a.leadUserNo } ?: refuse("该演员协拍未参与此招募")
                                if (d.ordersOf(req.requireId).count { it.leadUserNo == a.leadUserNo } >= la.peopleNum) refuse("人数已满")
                            }
                            hire(d, a)
                        }
                        3 -> if (a.status == 0) a.status = 3 else refuse("该报名已处理")
                        else -> refuse("不支持的状态")
                    }
                } else {
                    if (a.leadUserNo != userNo) refuse("只有所选的演员协拍可以操作")
                    if (leadStatus != 1 && leadStatus != 2) refuse("不支持的状态")
                    a.leadStatus = leadStatus
                }
            }
            ok(null, "操作成功")
        }

        // Withdraw a hired actor (the director, the actor's leader or the actor), while the actor has not signed in.
        routes.post("api/recruit/withdraw") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val actorNo = r.need("withdraw_user_no").toIntOrNull() ?: refuse("参数 withdraw_user_no 不是整数")
            val userNo = r.need("user_no").toIntOrNull() ?: refuse("参数 user_no 不是整数")
            val a = d.actorApplies.firstOrNull { it.requireId == req.requireId && it.userNo == actorNo && it.status == 1 } ?: refuse("该演员未被确认")
            if (userNo != actorNo && userNo != a.leadUserNo && d.crewOf(req).userNo != userNo) refuse("无权撤回")
            val o = d.orders.firstOrNull { it.actorApplyId == a.actorApplyId }
            if (o != null && o.workDays > 0) refuse("演员已签到，不能撤回")
            if (o != null) d.orders.remove(o)
            a.status = 3
            ok(null, "已撤回")
        }
    }

    private fun registerShooting(routes: Routes, store: Store) {
        // The orders of a recruitment in a state (1 待签到, 2 拍摄中, 3 已收工, 4 收工申请): all of them for the crew's
        // director, else those of the leader (or the actor) user_no.
        routes.get("api/recruit/getActorListByStatus") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.needInt("user_no")
            val status = r.needInt("status")
            val all = d.crewOf(req).userNo == userNo
            ok(d.ordersOf(req.requireId).filter { o ->
                o.state == status && (all || o.leadUserNo == userNo || o.userNo == userNo)
            }.map { actorListRow(store, d, it) })
        }

        // The director confirms wrap-up requests (order ids with commas). is_continu 1: the actor is kept for
        // another day (连戏) at set_time ("yyyy-MM-dd HH:mm"), at collective_address, with character_script.
        routes.post("api/recruit/confirmWrapUp") { r ->
            val d = data(store)
            val userNo = r.needInt("user_no")
            val orders = r.need("order_id").split(",").filter { it.isNotBlank() }.map { id ->
                d.orders.firstOrNull { it.orderId == id.trim() } ?: refuse("订单不存在")
            }
            val cont = r.int("is_continu") ?: 0
            val next = r.str("set_time")?.let { parseTime(it) }
            if (cont == 1 && next == null) refuse("请选择集合时间")
            val now = System.currentTimeMillis()
            for (o in orders) {
                val req = requirement(store, o.requireId)
                ownCrew(store, req, userNo)
                if (o.state != 4 && o.state != 2) refuse("演员尚未申请收工")
                val day = o.days.last()
                if (day.signTime == null) day.signTime = o.wrapRequestTime ?: now
                day.offTime = o.wrapRequestTime ?: now
                o.wrapRequestTime = null
                if (cont == 1) {
                    o.days.add(ShootDay(next!!, r.str("collective_address") ?: day.collectiveAddress,
                        r.str("character_script") ?: day.characterScript))
                    req.isContinu = 1
                }
            }
            ok(null, "确认成功")
        }

        // DirectorEvenTheDramaActivity: change the next shooting day (连戏) of an order that is waiting for it.
        routes.post("api/recruit/updateContinuInfo") { r ->
            val d = data(store)
            val o = d.orders.firstOrNull { it.orderId == r.need("order_id") } ?: refuse("订单不存在")
            val day = o.days.last()
            if (day.signTime != null) refuse("演员已签到，不能修改")
            r.str("set_time")?.let { day.setTime = parseTime(it) ?: refuse("集合时间格式不对") }
            r.str("collective_address")?.let { day.collectiveAddress = ProfileApi.decoded(it)!! }
            r.str("character_script")?.let { day.characterScript = it }
            ok(null, "修改成功")
        }

        // A rating of a hired actor on a recruitment: evaluate_user rates user_no (score_value 0..5); rating again
        // replaces the earlier score.
        routes.post("api/usridentity/addScore") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val rater = user(store, r.needInt("evaluate_user"))
            val rated = user(store, r.needInt("user_no"))
            val score = r.needInt("score_value")
            if (score < 0 || score > 5) refuse("评分不对")
            if (d.ordersOf(req.requireId).none { it.userNo == rated.userNo }) refuse("该演员不在此招募中")
            val key = req.requireId + "/" + rater.userNo + "/" + rated.userNo
            val ratings = ProfileApi.data(store).profile(rated.userNo).ratings
            d.scores[key]?.let { ratings.remove(it) }
            d.scores[key] = score
            ratings.add(score)
            ok(null, "评价成功")
        }
    }

    private fun parseTime(s: String): Long? {
        val text = URLDecoder.decode(s, "UTF-8")
        for (p in listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try { return SimpleDateFormat(p).parse(text).time } catch (e: Exception) {}
        }
        return text.toLongOrNull()
    }

    /** Orders of [requireIds] waiting for the director's payment: wrapped up, not settled, not refused. */
    private fun toPay(d: CrewData, requireIds: List<String>): List<Order> = d.orders.filter {
        it.requireId in requireIds && it.state == 3 && !it.settled && !it.settleRefused
    }

    private fun ids(s: String): List<String> = s.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /** The payee of an order: its leader, or the professional actor who applied directly. */
    private fun payee(o: Order): Int = if (o.leadUserNo == 0) o.userNo else o.leadUserNo

    private fun registerSettlement(routes: Routes, store: Store) {
        // DirectorSettleActivity: one row per payee (leader, or professional actor) of the chosen recruitments.
        routes.get("api/recruit/getLeadSettlementList") { r ->
            val d = data(store)
            val orders = toPay(d, ids(r.need("actor_require_ids")))
            ok(orders.groupBy { payee(it) }.map { (payeeNo, list) ->
                val u = store.userByNo(payeeNo)
                val req = d.requirements[list[0].requireId]!!
                linkedMapOf<String, Any?>("create_time" to list.maxOf { it.days.last().offTime ?: 0L }).also {
                    it.putAll(userFields(u))
                    it["salary"] = list.sumOf { o -> orderPay(d, o) }
                    it["type"] = req.type
                    it["user_no"] = payeeNo
                    it["lead_user_no"] = payeeNo
                }
            })
        }

        // DirectorLeaderSalaryActivity / DirectorProfessionalSalaryActivity: the orders behind one payee's row.
        routes.get("api/recruit/getActorSettlementList") { r ->
            val d = data(store)
            val payeeNo = r.needInt("user_no")
            ok(toPay(d, ids(r.need("actor_require_ids"))).filter { payee(it) == payeeNo }.map { o ->
                val req = d.requirements[o.requireId]!!
                val u = store.userByNo(o.userNo)
                linkedMapOf(
                    "actor_require_id" to o.requireId,
                    "actor_salary_explain" to "${req.salary.toInt()}元/工 × ${Math.max(1, o.workDays)}工",
                    "age" to (u?.age ?: 0), "create_time" to o.createTime, "lead_user_no" to payeeNo,
                    "live_place" to u?.livePlace, "nickname" to (u?.nickname ?: ""), "order_id" to o.orderId,
                    "photo_url" to u?.photoUrl, "salary" to (req.salary * Math.max(1, o.workDays)).toInt(),
                    "sex" to (u?.sex ?: 0), "subsidy_salary" to o.subsidy, "subsidy_salary_explain" to o.subsidyExplain,
                    "type" to req.type, "user_no" to o.userNo
                )
            })
        }

        // The director refuses a payee's settlement; its orders leave the list until the leader submits it again.
        routes.post("api/recruit/refuseSettlement") { r ->
            val d = data(store)
            val payeeNo = r.needInt("user_no")
            val orders = toPay(d, ids(r.need("actor_require_ids"))).filter { payee(it) == payeeNo }
            if (orders.isEmpty()) refuse("没有待结算的订单")
            orders.forEach { it.settleRefused = true }
            ok(null, "已拒绝")
        }

        // Payment: the orders of the chosen payees are settled with the director's signatures, and each payee's
        // wallet is credited with what the orders come to.
        routes.post("api/recruit/settle") { r ->
            val d = data(store)
            val requireIds = ids(r.need("actor_require_ids"))
            val payees = ids(r.need("lead_user_nos")).mapNotNull { it.toIntOrNull() }.toSet()
            val crew = d.crews[r.need("crew_id")] ?: refuse("剧组不存在")
            val signature = r.need("signature")
            val orders = toPay(d, requireIds).filter { payee(it) in payees && d.requirements[it.requireId]!!.crewId == crew.crewId }
            if (orders.isEmpty()) refuse("没有待结算演员")
            val now = System.currentTimeMillis()
            orders.groupBy { payee(it) }.forEach { (payeeNo, list) ->
                list.forEach { it.settled = true; it.signature = signature; it.settleTime = now }
                val req = d.requirements[list[0].requireId]!!
                WalletApi.credit(store, payeeNo, list.sumOf { orderPay(d, it) }.toDouble(), explain = "剧组结算",
                    notes = req.roleName ?: "临时演员", crewName = crew.crewName,
                    relationId = list.joinToString(",") { it.orderId }, requireId = req.requireId, actorType = req.type,
                    detail = linkedMapOf("create_time" to now, "set_time" to list[0].days[0].setTime,
                        "off_time" to (list[0].days.last().offTime ?: 0L), "sign_time" to list[0].days[0].signTime,
                        "subsidy_salary_explain" to list[0].subsidyExplain, "subsidy_salary" to list.sumOf { it.subsidy },
                        "lead_real_name" to store.userByNo(payeeNo)?.realName, "collective_address" to list[0].days[0].collectiveAddress))
            }
            ok(null, "结算成功")
        }

        // DirectorSettledTemporaryActivity: a settled temporary recruitment, per leader: the leader's commission
        // and each actor's pay, with the director's signatures.
        routes.get("api/recruit/getSettleActorListOne") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.int("user_no") ?: -1
            val all = d.crewOf(req).userNo == userNo
            val settled = d.ordersOf(req.requireId).filter { it.settled && (all || payee(it) == userNo) }
            ok(settled.groupBy { payee(it) }.map { (leadNo, list) ->
                val la = d.leadApplies.firstOrNull { it.requireId == req.requireId && it.leadUserNo == leadNo && it.status == 1 }
                val rate = la?.proportional ?: 0
                val lead = store.userByNo(leadNo)
                linkedMapOf(
                    "settleActorList" to list.map { o ->
                        val u = store.userByNo(o.userNo)
                        linkedMapOf("nickname" to u?.nickname, "real_name" to u?.realName,
                            "salary" to orderPay(d, o) - rate * Math.max(1, o.workDays), "signature" to o.signature)
                    },
                    "salary" to list.sumOf { rate * Math.max(1, it.workDays) },
                    "real_name" to (lead?.realName ?: ""), "nickname" to lead?.nickname
                )
            })
        }

        // DirectorSettledProfessionalActivity: a settled role, one row per shooting day.
        routes.get("api/recruit/getSettleActorListTwo") { r ->
            val d = data(store)
            val req = requirement(store, r.str("actor_require_id"))
            ok(d.ordersOf(req.requireId).filter { it.settled }.flatMap { o ->
                val u = store.userByNo(o.userNo)
                o.days.filter { it.signTime != null }.map { day ->
                    linkedMapOf("nickname" to u?.nickname, "off_time" to (day.offTime ?: 0L), "real_name" to u?.realName,
                        "role_name" to req.roleName, "salary" to req.salary.toInt(), "sign_time" to day.signTime,
                        "signature" to o.signature)
                }
            })
        }
    }
}
