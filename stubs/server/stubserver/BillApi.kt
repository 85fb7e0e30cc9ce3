// Stand-in for the app's backend, which cannot be had here: the director's playbills (剧目, which are
// CrewApi's crews) and their recruitments, the leader's tools and the QR sign-in on set (ui/myplaybill,
// ui/publish, ui/tools, ui/qccode). Paths and parameter names follow http/retrofit/ApiService.kt; replies
// carry the field names of the app's models (IndexBill, CrewInfoMode, LabelBean, ActorListByStatus,
// ScanModel).
//
// Crews, recruitments, applications and orders are CrewApi's records (CrewApi.data(store)); this part
// keeps only what those records have no field for (store part "bill", BillData): a playbill's pay
// standards beyond the two salaries, the shooting days of a role, and the actors marked absent.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** What a playbill states besides CrewApi's Crew fields (api/crew/saveCrewInfo). */
class CrewExtra {
    var leaderTimeOut: String = ""        // 演员协拍超时 元/小时
    var mealSupple: String = ""           // 餐补
    var publicTransit: String = ""        // 交通补贴（有公共交通）
    var noPublicTransit: String = ""      // 交通补贴（无公共交通）
    var otherInstructions: String = ""    // 其他说明（当地行业标准）
    var shootAddressLal: String = ""      // 拍摄地经纬度
    var updateTime: Long = System.currentTimeMillis()
}

/** An actor a leader (or the director) marked absent from the set (缺勤 / 违规离开): the order is dropped. */
class Absence(val orderId: String, val requireId: String, val userNo: Int, val markedBy: Int) {
    val time: Long = System.currentTimeMillis()
}

class BillData {
    val extras = HashMap<String, CrewExtra>()
    /** Shooting days (拍摄天数) of a role, by requirement id. */
    val shootDays = HashMap<String, Int>()
    val absences = ArrayList<Absence>()

    fun extra(crewId: String): CrewExtra = extras.getOrPut(crewId) { CrewExtra() }
}

object BillApi {

    fun data(store: Store): BillData = store.part("bill") { BillData() }

    private val DAY = SimpleDateFormat("yyyy-MM-dd")

    private fun crews(store: Store): CrewData = CrewApi.data(store)

    private fun crew(store: Store, id: String?): Crew =
        crews(store).crews[id ?: refuse("缺少参数 crew_id")] ?: refuse("剧组不存在")

    private fun requirement(store: Store, id: String?): Requirement =
        crews(store).requirements[id ?: refuse("缺少参数 actor_require_id")] ?: refuse("招募不存在")

    fun register(routes: Routes, store: Store) {
        registerPlaybills(routes, store)
        registerRecruitments(routes, store)
        registerTools(routes, store)
        registerSignIn(routes, store)
    }

    // ---------------------------------------------------------------- playbills

    /** IndexBill: a crew as the lists show it to the viewer [viewer]. */
    fun indexBill(store: Store, c: Crew, viewer: Int): Map<String, Any?> {
        val d = crews(store)
        val reqs = d.requirements.values.filter { it.crewId == c.crewId }
        val signed = d.orders.any { o -> o.userNo == viewer && reqs.any { it.requireId == o.requireId } }
        return linkedMapOf(
            "user_no" to c.userNo, "boot_time" to c.bootTime, "create_time" to c.createTime,
            "update_time" to DAY.format(Date(data(store).extra(c.crewId).updateTime)),
            "crew_id" to c.crewId, "crew_image" to c.crewImage, "crew_name" to c.crewName, "crew_theme" to c.crewTheme,
            "crew_type" to c.crewType, "is_current" to c.isCurrent,
            "is_recruit" to if (reqs.any { CrewApi.scheduleType(d, it) == "1" }) 1 else 0,
            "is_sign" to if (signed) 1 else 0, "schedule" to c.schedule, "shoot_address" to c.shootAddress,
            "shoot_cycle" to c.shootCycle, "is_my" to if (c.userNo == viewer) 1 else 0
        )
    }

    /** The director's current playbill becomes [c] (and only [c]). */
    private fun makeCurrent(d: CrewData, c: Crew) {
        d.crews.values.filter { it.userNo == c.userNo }.forEach { it.isCurrent = 0 }
        c.isCurrent = 1
    }

    private fun registerPlaybills(routes: Routes, store: Store) {
        // The crew lists: a director's own (my_user_no), the current one (is_current), those of a city
        // (shoot_address); newest first (a director's own: the current one first), count per page (page from 1).
        // user_no is the viewer.
        routes.get("api/crew/getCrewList") { r ->
            val viewer = r.int("user_no") ?: -1
            val owner = r.int("my_user_no")
            val current = r.int("is_current")
            val city = r.str("shoot_address")
            var list = crews(store).crews.values.filter {
                (owner == null || it.userNo == owner) && (current == null || it.isCurrent == current) &&
                    (city == null || it.shootAddress.contains(city) || city.contains(it.shootAddress) && it.shootAddress.isNotEmpty())
            }.sortedWith(compareByDescending<Crew> { owner != null && it.isCurrent == 1 }.thenByDescending { it.createTime })
            val count = r.int("count")
            if (count != null && count > 0) {
                val page = Math.max(1, r.int("page") ?: 1)
                list = list.drop((page - 1) * count).take(count)
            }
            ok(list.map { indexBill(store, it, viewer) })
        }

        // A playbill is made (no crew_id; a director, with every required field) or changed (crew_id; its
        // director, the fields sent). Marking it wrapped (schedule 3) ends it being the current one.
        routes.post("api/crew/saveCrewInfo") { r ->
            val d = crews(store)
            val userNo = r.needInt("user_no")
            val u = store.userByNo(userNo) ?: refuse("用户不存在")
            val id = r.str("crew_id")
            val type = r.int("crew_type")
            if (type != null && (type < 1 || type > 7)) refuse("请选择类型")
            val schedule = r.int("schedule")
            if (schedule != null && (schedule < 1 || schedule > 3)) refuse("请选择当前进度")
            val cycle = r.int("shoot_cycle")
            if (cycle != null && cycle <= 0) refuse("请输入拍摄周期")
            val tSalary = r.int("t_actor_salary")
            val lSalary = r.int("leader_salary")
            if ((tSalary ?: 0) < 0 || (lSalary ?: 0) < 0) refuse("薪酬不能为负")
            val c = if (id == null) {
                if (u.type != 1) refuse("只有副导演可以创建剧目")
                r.str("crew_image") ?: refuse("请上传海报")
                val name = r.str("crew_name")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse("请输入剧目名称")
                r.str("crew_theme") ?: refuse("请选择题材")
                type ?: refuse("请选择类型")
                r.str("boot_time") ?: refuse("请选择开机时间")
                cycle ?: refuse("请输入拍摄周期")
                r.str("shoot_address") ?: refuse("请选择拍摄地")
                schedule ?: refuse("请选择当前进度")
                CrewApi.addCrew(store, userNo, name)
            } else {
                val c = crew(store, id)
                if (c.userNo != userNo) refuse("只有剧组的副导演可以修改")
                c
            }
            r.str("crew_image")?.let { c.crewImage = it }
            r.str("crew_name")?.trim()?.takeIf { it.isNotEmpty() }?.let { c.crewName = it }
            r.str("crew_theme")?.let { c.crewTheme = it }
            type?.let { c.crewType = it }
            r.str("company")?.let { c.company = it }
            r.str("director")?.let { c.director = it }
            r.str("boot_time")?.let { c.bootTime = it }
            cycle?.let { c.shootCycle = it }
            r.str("shoot_address")?.let { c.shootAddress = it }
            schedule?.let { c.schedule = it }
            if (r.params.containsKey("crew_about")) c.crewAbout = r.params["crew_about"] ?: ""
            tSalary?.let { c.tActorSalary = it }
            lSalary?.let { c.leaderSalary = it }
            r.str("t_actor_time_out")?.let { c.tActorTimeOut = it }
            r.str("time_limit")?.let { c.timeLimit = it }
            val extra = data(store).extra(c.crewId)
            r.str("leader_time_out")?.let { extra.leaderTimeOut = it }
            r.str("meal_supple")?.let { extra.mealSupple = it }
            r.str("public_transit")?.let { extra.publicTransit = it }
            r.str("no_public_transit")?.let { extra.noPublicTransit = it }
            r.str("other_instructions")?.let { extra.otherInstructions = it }
            r.str("shoot_address_lal")?.let { extra.shootAddressLal = it }
            extra.updateTime = System.currentTimeMillis()
            val hasCurrent = d.crews.values.any { it.userNo == c.userNo && it.isCurrent == 1 && it !== c }
            when {
                c.schedule == 3 -> c.isCurrent = 0
                r.int("is_current") == 1 || (id == null && !hasCurrent) -> makeCurrent(d, c)
            }
            ok(c.crewId, "保存成功")
        }

        // 设为当前剧目: the director's playbill that recruitments are published for.
        routes.post("api/crew/setCurrentCrew") { r ->
            val c = crew(store, r.str("crew_id"))
            if (c.userNo != r.needInt("user_no")) refuse("只有剧组的副导演可以操作")
            if (c.schedule == 3) refuse("该剧目已杀青")
            makeCurrent(crews(store), c)
            ok(null, "设置成功")
        }
    }

    // ---------------------------------------------------------------- recruitments

    private fun parseTime(s: String?): Long? {
        if (s == null) return null
        for (p in listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try { return SimpleDateFormat(p).parse(s.trim()).time } catch (e: Exception) {}
        }
        return null
    }

    private fun JsonObject.text(name: String): String? =
        get(name)?.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    private fun registerRecruitments(routes: Routes, store: Store) {
        // The label catalogue a role is described with (ProActorReqActivity), for the chosen sex.
        routes.get("api/user/label") { r ->
            val sex = r.int("sex") ?: 0
            ok(ProfileApi.LABELS.map { (id, name) ->
                linkedMapOf("labelId" to id, "labelName" to name, "labelType" to 1, "sex" to sex, "createTime" to 0L)
            })
        }

        // 发布招募: recruitList is the JSON of the gatherings (RecruitBean: set_time, collective_address, crew_id,
        // actorRequireList of PubActorReqBean), URL-encoded by the app. Each requirement becomes a recruitment
        // (CrewApi's Requirement) of the crew, gathering at that time and place. All or nothing.
        routes.post("api/recruit/saveRecruitInfo") { r ->
            val d = crews(store)
            val list: JsonArray = try {
                JsonParser.parseString(ProfileApi.decoded(r.need("recruitList"))!!).asJsonArray
            } catch (e: Refusal) {
                throw e
            } catch (e: Exception) {
                refuse("招募格式有误")
            }
            if (list.size() == 0) refuse("请至少添加一个招募")
            class Item(val crew: Crew, val setTime: Long, val address: String, val req: JsonObject)
            val items = ArrayList<Item>()
            for (g in list.map { it.asJsonObject }) {
                val c = crew(store, g.text("crew_id"))
                if (c.schedule == 3) refuse("该剧目已杀青")
                val setTime = parseTime(g.text("set_time") ?: refuse("集合时间不能为空")) ?: refuse("集合时间格式不对")
                val address = g.text("collective_address") ?: refuse("集合地址不能为空")
                val reqs = g.get("actorRequireList")?.takeIf { it.isJsonArray }?.asJsonArray
                if (reqs == null || reqs.size() == 0) refuse("请至少添加一个招募")
                for (q in reqs.map { it.asJsonObject }) {
                    val type = q.text("type")
                    if (type != "1" && type != "2") refuse("招募类型不对")
                    val num = q.text("people_num")?.toIntOrNull() ?: refuse("请输入角色人数")
                    if (num <= 0) refuse("请输入角色人数")
                    if (q.text("sex") != null && q.text("sex") != "0" && q.text("sex") != "1") refuse("性别不对")
                    if (type == "2") {
                        q.text("role_name") ?: refuse("请输入角色名称")
                        q.text("salary")?.toDoubleOrNull() ?: refuse("请输入角色薪酬")
                    }
                    items.add(Item(c, setTime, address, q))
                }
            }
            val ids = items.map { item ->
                val q = item.req
                val req = CrewApi.addRequirement(store, item.crew.crewId, q.text("type")!!.toInt()) {
                    roleName = q.text("role_name")
                    sex = q.text("sex")?.toInt() ?: 0
                    q.text("age")?.let { age = it.replace("~", "-") }
                    height = q.text("height")
                    peopleNum = q.text("people_num")!!.toInt()
                    q.text("salary")?.toDoubleOrNull()?.let { salary = it }
                    labelName = q.text("label_id")?.split(",")?.mapNotNull { ProfileApi.LABELS[it.trim()] }
                        ?.joinToString(",")?.takeIf { it.isNotEmpty() }
                    characterScript = q.text("character_script")
                    isContinu = if (q.text("is_continu") == "1") 1 else 0
                    setTime = item.setTime
                    collectiveAddress = item.address
                }
                q.text("shoot_days")?.toIntOrNull()?.let { data(store).shootDays[req.requireId] = it }
                req.requireId
            }
            ok(ids, "发布招募成功")
        }
    }

    // ---------------------------------------------------------------- the leader's tools

    /** A row of LeaderToolsFragment's first page (待认领): an application through the leader, no order yet. */
    private fun applyRow(store: Store, d: CrewData, a: ActorApply): Map<String, Any?> {
        val u = store.userByNo(a.userNo)
        val r = d.requirements[a.requireId]!!
        return linkedMapOf(
            "age" to (u?.age ?: 0), "live_place" to u?.livePlace, "actor_apply_id" to a.actorApplyId,
            "nickname" to (u?.nickname ?: ""), "order_id" to "", "photo_url" to u?.photoUrl,
            "salary" to r.salary.toInt(), "mSubsidy" to 0, "lead_user_no" to a.leadUserNo,
            "sex" to (u?.sex ?: 0), "create_time" to a.createTime.toString(), "user_no" to a.userNo,
            "actorSignList" to emptyList<Any>()
        )
    }

    private fun registerTools(routes: Routes, store: Store) {
        // The leader's actors of a recruitment by page: 0 待认领 (applied through the leader, not hired),
        // 1 待签到, 2 拍摄中, 3 已收工 (and those whose wrap-up waits for the director). The crew's director
        // sees every leader's.
        routes.get("api/recruit/leadGetActorListByStatus") { r ->
            val d = crews(store)
            val req = requirement(store, r.str("actor_require_id"))
            val userNo = r.needInt("user_no")
            val status = r.needInt("status")
            val all = d.crewOf(req).userNo == userNo
            val rows = if (status == 0) {
                d.actorApplies.filter {
                    it.requireId == req.requireId && it.leadUserNo != 0 && (all || it.leadUserNo == userNo) &&
                        it.status == 0 && it.leadStatus != 2
                }.map { applyRow(store, d, it) }
            } else {
                val states = if (status == 3) listOf(3, 4) else listOf(status)
                d.ordersOf(req.requireId).filter {
                    it.leadUserNo != 0 && (all || it.leadUserNo == userNo) && it.state in states
                }.map { CrewApi.actorListRow(store, d, it) }
            }
            ok(rows)
        }

        // 认领 (lead_status 1): the leader takes actors who applied through him into his team, within the
        // number the director confirmed him for; they are hired (an order to sign in for). lead_status 2
        // turns them down. actorApplyId_userNo: "applyId_leaderNo" pairs joined by commas.
        routes.post("api/recruit/updateActorApplyStatusByLeader") { r ->
            val d = crews(store)
            val leader = r.needInt("operate_user_no")
            val leadStatus = r.needInt("lead_status")
            if (leadStatus != 1 && leadStatus != 2) refuse("不支持的状态")
            val applies = r.need("actorApplyId_userNo").split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { pair ->
                val id = pair.substringBefore("_")
                val a = d.actorApplies.firstOrNull { it.actorApplyId == id } ?: refuse("报名不存在")
                if (a.leadUserNo != leader || pair.substringAfter("_", "").toIntOrNull() != leader) refuse("只有所选的演员协拍可以操作")
                if (a.status != 0) refuse("该报名已处理")
                a
            }
            if (applies.isEmpty()) refuse("请选择演员")
            if (leadStatus == 1) {
                applies.groupBy { it.requireId }.forEach { (requireId, list) ->
                    val req = requirement(store, requireId)
                    if (req.cancelled) refuse("该招募已取消")
                    if (CrewApi.scheduleType(d, req) != "1") refuse("该招募已结束")
                    val la = CrewApi.confirmedLeaders(d, requireId).firstOrNull { it.leadUserNo == leader } ?: refuse("您未参与此招募")
                    if (d.ordersOf(requireId).count { it.leadUserNo == leader } + list.size > la.peopleNum) refuse("人数已满")
                    if (d.ordersOf(requireId).size + list.size > req.peopleNum) refuse("人数已满")
                }
                applies.forEach { it.leadStatus = 1; CrewApi.hire(d, it) }
            } else {
                applies.forEach { it.leadStatus = 2 }
            }
            ok(null, "操作成功")
        }

        // 缺勤: an actor on set (拍摄中) who left is marked absent by the leader (or the director): the order is
        // dropped (no pay) and the application closed.
        routes.post("api/recruit/illegalLeft") { r ->
            val d = crews(store)
            val userNo = r.needInt("user_no")
            val o = d.orders.firstOrNull { it.orderId == r.need("order_id") } ?: refuse("订单不存在")
            if (o.actorApplyId != r.need("actor_apply_id")) refuse("订单与报名不符")
            val req = requirement(store, o.requireId)
            if (userNo != o.leadUserNo && d.crewOf(req).userNo != userNo) refuse("无权操作")
            if (o.state != 2) refuse("该演员不在拍摄中")
            d.orders.remove(o)
            d.actorApplies.firstOrNull { it.actorApplyId == o.actorApplyId }?.status = 3
            data(store).absences.add(Absence(o.orderId, o.requireId, o.userNo, userNo))
            ok(null, "已标记缺勤")
        }
    }

    // ---------------------------------------------------------------- QR sign-in on set

    private fun registerSignIn(routes: Routes, store: Store) {
        // The crew's sign-in code reads "<director's user no>-<crew id>-...-A". The actor who scans it signs in
        // for the shooting days of that crew that gather today or earlier and are not signed yet. The reply is
        // the crew's name, which the app shows before "签到成功".
        routes.post("api/recruit/actorSignIn") { r ->
            val d = crews(store)
            val c = d.crews[r.need("crew_id")] ?: refuse("二维码无效")
            if (c.userNo.toString() != r.need("direct_user_no")) refuse("二维码无效")
            val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            val mine = d.orders.filter { o ->
                o.userNo == u.userNo && d.requirements[o.requireId]?.crewId == c.crewId && !o.settled && o.state == 1
            }
            if (mine.isEmpty()) refuse("您在该剧组没有待签到的拍摄")
            val endOfToday = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59)
            }.timeInMillis
            val due = mine.filter { it.days.last().setTime <= endOfToday }
            if (due.isEmpty()) refuse("还未到集合日期")
            due.forEach { CrewApi.signIn(store, it.orderId) }
            ok(c.crewName, "签到成功")
        }
    }
}
