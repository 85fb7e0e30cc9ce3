// Stand-in for the app's backend, which cannot be had here: the circles' endpoints (circles, members,
// tags and posting rights, themes, likes, pre-registrations, comments, search, pushes to members, the
// circle's QR code) and the audit-exemption list and invite records the same screens read. Paths and
// parameter names follow http/retrofit/ApiService.kt; replies carry the field names of the app's models
// (Circle, GroupInfo, ThemeInfo, UserList, AgentLevel, LevelModel, ...).
package stubserver

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

/** A circle. [type] 1 interest circle, 2 recruit circle (only a leader, user type 2, has one). */
class CircleGroup(val groupId: String, val groupCode: String, val ownerNo: Int, var city: String, var title: String) {
    var about: String = ""
    var image: String = ""
    var type: Int = 1
    var isFree: Int = 1
    var validityType: Int = 2
    var price: Int = 0
    var isOutmemberLook: Int = 1
    var isShareTheme: Int = 1
    var isMemberOpen: Int = 1
    val createTime: Long = System.currentTimeMillis()
}

/**
 * A user's place in a circle. [identity]: 1 owner, 2 leader (领队), 3 member with a tag
 * ([agentLevelId]), 4 member. [remark] is the member's name card in the circle.
 */
class CircleMember(val groupId: String, val userNo: Int, var identity: Int) {
    var agentLevelId: String? = null
    var remark: String? = null
    var isBlacklist: Int = 0
    var isQuit: Int = 0
    var joinTime: Long = System.currentTimeMillis()
    val crews = LinkedHashSet<String>()       // crews this leader is linked to
    val active: Boolean get() = isQuit == 0 && isBlacklist == 0
}

/** A tag (代理等级) of a circle; members carrying it may post themes while [isTheme] is 1. */
class CircleTag(val id: String, val groupId: String, var name: String) {
    var isTheme: Int = 1
    val createTime: Long = System.currentTimeMillis()
}

/** A theme (post). [type] 1 theme, 4 preview (预告). [topTime] > 0 while pinned. */
class CircleTheme(val id: String, val groupId: String, val userNo: Int, val text: String, val images: List<String>, val type: Int) {
    var isFree: Int = 1
    var topTime: Long = 0
    val createTime: Long = System.currentTimeMillis()
    val likes = LinkedHashMap<Int, Long>()    // user no → time
    val applies = LinkedHashMap<Int, Long>()  // pre-registrations: user no → time
}

class CircleComment(val id: String, val themeId: String, val userNo: Int, val text: String, val preCommentId: String?, val preUserNo: Int?) {
    val createTime: Long = System.currentTimeMillis()
}

/** A notice pushed to members (ForeShowNoticeActivity); kept as the push outbox. */
class CirclePush(val userNos: List<Int>, val content: String, val time: Long)

class CircleData {
    val groups = LinkedHashMap<String, CircleGroup>()
    val members = ArrayList<CircleMember>()
    val tags = LinkedHashMap<String, CircleTag>()
    /** Posting right of the leaders (2) and plain members (4) of each circle: group id → identity → is_theme. */
    val identityThemes = HashMap<String, HashMap<Int, Int>>()
    val themes = LinkedHashMap<String, CircleTheme>()
    val comments = ArrayList<CircleComment>()
    val pushes = ArrayList<CirclePush>()
    /** Who invited whom: invited user no → inviter user no. */
    val invitedBy = LinkedHashMap<Int, Int>()
    var nextCode = 100001

    fun member(groupId: String, userNo: Int): CircleMember? = members.firstOrNull { it.groupId == groupId && it.userNo == userNo }
    fun activeMembers(groupId: String): List<CircleMember> = members.filter { it.groupId == groupId && it.active }
    fun isMember(groupId: String, userNo: Int): Boolean = member(groupId, userNo)?.active == true
}

object CircleApi {
    private const val DAY = 24L * 60 * 60 * 1000

    fun data(store: Store): CircleData = store.part("circle") { CircleData() }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    fun register(routes: Routes, store: Store) {
        registerCircles(routes, store)
        registerMembers(routes, store)
        registerThemes(routes, store)
        registerOthers(routes, store)
    }

    // ---------------------------------------------------------------- circles

    private fun registerCircles(routes: Routes, store: Store) {
        // LocalCircleActivity / FindCircleActivity: the circles of a city the user has not joined,
        // of one type, optionally matching a keyword.
        routes.get("api/group/getLocalGroupList") { r ->
            val d = data(store)
            val userNo = r.int("user_no")
            val city = r.str("shoot_address")
            val type = r.int("group_type")
            val keyword = r.str("keyword")
            val list = d.groups.values.filter { g ->
                (city == null || g.city == city) && (type == null || g.type == type) &&
                    (keyword == null || g.title.contains(keyword) || g.about.contains(keyword)) &&
                    (userNo == null || !d.isMember(g.groupId, userNo))
            }.sortedByDescending { it.createTime }
            ok(list.take(r.int("count") ?: list.size).map { circle(store, it, userNo) })
        }

        // MineCircleActivity (count) / MyCircleActivity (page of 10): the circles the user is in.
        routes.get("api/group/getMyGroupList") { r ->
            val d = data(store)
            val u = user(store, r.needInt("user_no"))
            val city = r.str("shoot_address")
            val list = d.members.filter { it.userNo == u.userNo && it.active }
                .mapNotNull { d.groups[it.groupId] }
                .filter { city == null || it.city == city }
            val page = r.int("page")
            val count = r.int("count") ?: if (page != null) 10 else list.size
            ok(list.drop(((page ?: 1) - 1) * count).take(count).map { circle(store, it, u.userNo) })
        }

        // CircleHomeActivity, GroupJoinActivity: one circle as the asking user sees it.
        routes.get("api/group/getGroupInfo") { r ->
            val g = group(store, r.need("group_id"))
            val userNo = r.needInt("user_no")
            ok(groupInfo(store, g, userNo))
        }

        // CircleCreateActivity: a new circle, its creator as owner.
        routes.post("api/group/insertGroup") { r ->
            val d = data(store)
            val u = user(store, r.needInt("user_no"))
            val title = r.str("group_title")?.trim() ?: refuse("请输入圈子名称")
            val type = r.int("group_type") ?: 1
            if (type == 2) checkRecruit(store, u, null)
            if (d.groups.values.any { it.title == title }) refuse("圈子名称已存在")
            val g = CircleGroup(newId(), (d.nextCode++).toString(), u.userNo, r.str("shoot_address") ?: "", title)
            g.about = r.str("group_about") ?: ""
            g.image = r.str("group_image") ?: ""
            g.type = type
            g.isFree = r.int("is_free") ?: 1
            g.validityType = r.int("validity_type") ?: 2
            g.isMemberOpen = r.int("is_member_open") ?: 1
            g.isShareTheme = r.int("is_share_theme") ?: 1
            g.price = r.int("group_price") ?: 0
            d.groups[g.groupId] = g
            d.members.add(CircleMember(g.groupId, u.userNo, 1))
            if (type == 2) u.isHaveGroup = 1
            ok(mapOf("group_id" to g.groupId), "创建成功")
        }

        // The three updateGroup forms: type (recruit switch), permission flags, or name / image / intro.
        routes.post("api/group/updateGroup") { r ->
            val g = group(store, r.need("group_id"))
            val owner = user(store, g.ownerNo)
            r.int("group_type")?.let { type ->
                if (type != 1 && type != 2) refuse("圈子类型错误")
                if (type == 2) checkRecruit(store, owner, g.groupId)
                g.type = type
                owner.isHaveGroup = if (data(store).groups.values.any { it.ownerNo == owner.userNo && it.type == 2 }) 1 else 0
            }
            r.int("is_outmember_look")?.let { g.isOutmemberLook = flag(it) }
            r.int("is_share_theme")?.let { g.isShareTheme = flag(it) }
            r.int("is_member_open")?.let { g.isMemberOpen = flag(it) }
            r.str("group_title")?.let {
                val title = it.trim()
                if (title.isEmpty()) refuse("请输入圈子名称")
                if (data(store).groups.values.any { o -> o.title == title && o.groupId != g.groupId }) refuse("圈子名称已存在")
                g.title = title
            }
            r.str("group_about")?.let { g.about = it }
            r.str("group_image")?.let { g.image = it }
            ok(null, "修改成功")
        }

        // CircleSettingActivity: the owner dissolves the circle.
        routes.post("api/group/deleteGroup") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            d.groups.remove(g.groupId)
            d.members.removeAll { it.groupId == g.groupId }
            d.tags.values.removeAll { it.groupId == g.groupId }
            val gone = d.themes.values.filter { it.groupId == g.groupId }.map { it.id }.toSet()
            d.themes.keys.removeAll(gone)
            d.comments.removeAll { it.themeId in gone }
            store.userByNo(g.ownerNo)?.let { o ->
                o.isHaveGroup = if (d.groups.values.any { it.ownerNo == o.userNo && it.type == 2 }) 1 else 0
            }
            ok(null, "圈子已解散")
        }

        // CircleShareActivity: the circle's QR code (a PNG) encoding the circle's share link.
        routes.get("api/group/dimensional") { r ->
            val g = group(store, r.need("group_id"))
            Reply(200, "image/png", qrPng("circle:" + g.groupId + ":" + g.groupCode))
        }
    }

    /** A leader may own one recruit circle (the one being changed, [except], aside). */
    private fun checkRecruit(store: Store, owner: User, except: String?) {
        if (owner.type != 2) refuse("只有演员协拍可以创建招募圈")
        if (data(store).groups.values.any { it.ownerNo == owner.userNo && it.type == 2 && it.groupId != except }) refuse("您已有招募圈")
    }

    // ---------------------------------------------------------------- members, tags, rights

    private fun registerMembers(routes: Routes, store: Store) {
        // Join a circle (from the list, the preview or a crew's recruit circle); joining again is fine.
        routes.post("api/group/insertGroupUser") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val u = user(store, r.needInt("user_no"))
            val m = d.member(g.groupId, u.userNo)
            if (m != null && m.isBlacklist == 1) refuse("您已被该圈子拉黑")
            if (m != null && m.isQuit == 0) return@post ok(null, "您已在圈子中")
            if (m != null) {
                m.isQuit = 0
                m.identity = 4
                m.agentLevelId = null
                m.joinTime = System.currentTimeMillis()
            } else {
                d.members.add(CircleMember(g.groupId, u.userNo, 4))
            }
            ok(null, "加入成功")
        }

        // A member leaves, or the owner removes one.
        routes.post("api/user/{user_no}/quitgroup") { r ->
            val g = group(store, r.need("group_id"))
            val m = data(store).member(g.groupId, r.needInt("user_no"))?.takeIf { it.isQuit == 0 } ?: refuse("该用户不在圈子中")
            if (m.identity == 1) refuse("圈主不能退出圈子，请解散圈子")
            m.isQuit = 1
            m.isBlacklist = 0
            ok(null, "已退出圈子")
        }

        // The members of a circle: the owner first, then everyone else by join time.
        routes.get("api/group/getUserList") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val isQuit = r.int("is_quit")
            val isBlack = r.int("is_blacklist")
            val identity = r.int("member_identity")
            val crewId = r.str("crew_id")
            val keyword = r.str("keyword")
            val total = d.activeMembers(g.groupId).size
            val list = d.members.filter { m ->
                m.groupId == g.groupId && (isQuit == null || m.isQuit == isQuit) && (isBlack == null || m.isBlacklist == isBlack) &&
                    (identity == null || m.identity == identity) &&
                    (keyword == null || nickname(store, m.userNo).contains(keyword) || (m.remark ?: "").contains(keyword))
            }.sortedWith(compareBy<CircleMember>({ if (it.identity == 1) 0 else 1 }, { it.joinTime }))
            val count = r.int("count") ?: list.size
            val page = r.int("page") ?: 1
            ok(list.drop((page - 1) * count).take(count).map { userList(store, it, total, crewId) })
        }

        // The two updateGroupUser forms: identity (leader 2, tag 3 with agent_level_id, member 4), or
        // name card / blacklist / link to a crew.
        routes.post("api/group/updateGroupUser") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val m = d.member(g.groupId, r.needInt("user_no"))?.takeIf { it.isQuit == 0 } ?: refuse("该用户不在圈子中")
            val identity = r.int("member_identity")
            if (identity != null) {
                if (m.identity == 1) refuse("不能修改圈主的身份")
                when (identity) {
                    2, 4 -> { m.identity = identity; m.agentLevelId = null }
                    3 -> {
                        val tag = d.tags[r.str("agent_level_id") ?: refuse("请选择标签")]?.takeIf { it.groupId == g.groupId } ?: refuse("标签不存在")
                        m.identity = 3
                        m.agentLevelId = tag.id
                    }
                    else -> refuse("成员身份错误")
                }
                return@post ok(null, "设置成功")
            }
            r.str("remark")?.let { m.remark = it.trim() }
            r.int("is_blacklist")?.let {
                if (m.identity == 1) refuse("不能拉黑圈主")
                m.isBlacklist = flag(it)
            }
            r.str("connect_crew")?.let {
                if (m.identity != 2) refuse("只有领队可以连接剧组")
                m.crews.add(it)
            }
            ok(null, "修改成功")
        }

        // CircleSettingActivity: my name card in the circle.
        routes.get("api/group/getGroupUserExpandInfo") { r ->
            val g = group(store, r.need("group_id"))
            val m = data(store).member(g.groupId, r.needInt("user_no"))?.takeIf { it.isQuit == 0 } ?: refuse("您不在该圈子中")
            ok(mapOf("business_card" to (m.remark ?: ""), "remark" to m.remark))
        }

        routes.get("api/group/getAgentLevel") { r ->
            val g = group(store, r.need("group_id"))
            ok(tags(store, g.groupId).map {
                linkedMapOf("groupId" to it.groupId, "agentLevelId" to it.id, "agentLevelName" to it.name, "createTime" to it.createTime)
            })
        }

        // CircleCardActivity: a new tag (or a new name for agent_level_id).
        routes.post("api/group/saveAgentLevel") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val name = r.str("agent_level_name")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse("请填写标签")
            if (name.length > 7) refuse("标签不能超过7个字")
            val id = r.str("agent_level_id")
            if (tags(store, g.groupId).any { it.name == name && it.id != id }) refuse("标签已存在")
            if (id != null) {
                (d.tags[id]?.takeIf { it.groupId == g.groupId } ?: refuse("标签不存在")).name = name
            } else {
                val t = CircleTag(newId(), g.groupId, name)
                d.tags[t.id] = t
            }
            ok(null, "保存成功")
        }

        // A deleted tag is taken off its members, who become plain members.
        routes.post("api/group/deleteAgentLevel") { r ->
            val d = data(store)
            val t = d.tags.remove(r.need("agent_level_id")) ?: refuse("标签不存在")
            d.members.filter { it.agentLevelId == t.id }.forEach { it.agentLevelId = null; it.identity = 4 }
            ok(null, "删除成功")
        }

        // CircleThemePowerActivity: the posting right of each tag, and of leaders and plain members.
        routes.get("api/group/getIdentity") { r ->
            val g = group(store, r.need("group_id"))
            val rights = data(store).identityThemes.getOrPut(g.groupId) { HashMap() }
            ok(mapOf(
                "agentLevelList" to tags(store, g.groupId).map {
                    linkedMapOf("identity_id" to it.id, "agent_level_name" to it.name, "member_identity" to 3,
                        "is_theme" to it.isTheme, "agent_level_id" to it.id)
                },
                "identity" to listOf(2, 4).map {
                    linkedMapOf("is_theme" to (rights[it] ?: 1), "member_identity" to it, "identity_id" to g.groupId + "-" + it)
                }
            ))
        }

        routes.post("api/group/saveIdentity") { r ->
            val d = data(store)
            val isTheme = flag(r.needInt("is_theme"))
            when (val identity = r.needInt("member_identity")) {
                3 -> (d.tags[r.str("agent_level_id") ?: r.need("identity_id")] ?: refuse("标签不存在")).isTheme = isTheme
                2, 4 -> d.identityThemes.getOrPut(group(store, r.need("group_id")).groupId) { HashMap() }[identity] = isTheme
                else -> refuse("成员身份错误")
            }
            ok(null, "设置成功")
        }
    }

    // ---------------------------------------------------------------- themes

    private fun registerThemes(routes: Routes, store: Store) {
        // The feed (paged, filtered by author / type), or one theme (theme_id).
        routes.get("api/theme/getThemeList") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val userNo = r.needInt("user_no")
            if (g.isOutmemberLook == 0 && !d.isMember(g.groupId, userNo)) refuse("该圈子不对圈外人开放")
            val themeId = r.str("theme_id")
            val author = r.int("my_user_no")
            val type = r.int("theme_type")
            val list = d.themes.values.filter {
                it.groupId == g.groupId && (themeId == null || it.id == themeId) && (author == null || it.userNo == author) &&
                    (type == null || it.type == type)
            }.sortedWith(compareByDescending<CircleTheme> { it.topTime }.thenByDescending { it.createTime })
            val count = r.int("count") ?: list.size
            val page = r.int("page") ?: 1
            ok(list.drop((page - 1) * count).take(count).map { themeInfo(store, it, userNo) })
        }

        // PublishThemeActivity (type 1) / ForeShowInfoActivity (type 4, the owner's previews).
        routes.post("api/theme/insertTheme") { r ->
            val d = data(store)
            val g = group(store, r.need("group_id"))
            val u = user(store, r.needInt("user_no"))
            val m = d.member(g.groupId, u.userNo)?.takeIf { it.active } ?: refuse("请先加入圈子")
            val text = r.str("theme_txt")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse("请输入内容")
            val type = r.int("theme_type") ?: 1
            if (type == 4 && m.identity != 1) refuse("只有圈主可以发布预告")
            if (!mayPost(d, m)) refuse("您没有发主题的权限")
            val images = (r.str("theme_image") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            if (images.size > 9) refuse("最多上传9张图片")
            val t = CircleTheme(newId(), g.groupId, u.userNo, text, images, type)
            t.isFree = r.int("is_free") ?: 1
            d.themes[t.id] = t
            ok(mapOf("theme_id" to t.id), "发布成功")
        }

        routes.post("api/theme/deleteTheme") { r ->
            val d = data(store)
            val t = d.themes.remove(r.need("theme_id")) ?: refuse("主题不存在")
            d.comments.removeAll { it.themeId == t.id }
            ok(null, "删除成功")
        }

        // OptionDialog: pin (1) or unpin (0).
        routes.post("api/theme/updateTheme") { r ->
            val t = data(store).themes[r.need("theme_id")] ?: refuse("主题不存在")
            t.topTime = if (r.needInt("top_time") == 1) System.currentTimeMillis() else 0
            ok(null, if (t.topTime > 0) "置顶成功" else "已取消置顶")
        }

        // Like (is_like) or pre-register for a preview (is_apply), 1 on / 0 off.
        routes.post("api/user/{user_no}/themeMember") { r ->
            val d = data(store)
            val u = user(store, r.needInt("user_no"))
            val t = d.themes[r.need("theme_id")] ?: refuse("主题不存在")
            if (!d.isMember(t.groupId, u.userNo)) refuse("请先加入圈子")
            val like = r.int("is_like")
            val apply = r.int("is_apply")
            if (like == null && apply == null) refuse("缺少参数 is_like")
            like?.let { if (it == 1) t.likes.putIfAbsent(u.userNo, System.currentTimeMillis()) else t.likes.remove(u.userNo) }
            apply?.let {
                if (t.type != 4) refuse("只有预告可以预报名")
                if (t.userNo == u.userNo) refuse("不能报名自己发布的预告")
                if (it == 1) t.applies.putIfAbsent(u.userNo, System.currentTimeMillis()) else t.applies.remove(u.userNo)
            }
            ok(null, "操作成功")
        }

        // CommentDialog: a comment, or a reply to pre_comment_id (written by pre_user_no).
        routes.post("api/user/{user_no}/comment") { r ->
            val d = data(store)
            val u = user(store, r.needInt("user_no"))
            val t = d.themes[r.need("theme_id")] ?: refuse("主题不存在")
            if (!d.isMember(t.groupId, u.userNo)) refuse("请先加入圈子")
            val text = r.str("comment_text")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse("请输入评论内容")
            val pre = r.str("pre_comment_id")?.let { id -> d.comments.firstOrNull { it.id == id && it.themeId == t.id } ?: refuse("评论不存在") }
            val preUser = pre?.let { r.int("pre_user_no")?.takeIf { n -> store.userByNo(n) != null } ?: it.userNo }
            d.comments.add(CircleComment(newId(), t.id, u.userNo, text, pre?.id, preUser))
            ok(null, "评论成功")
        }

        // CircleSearchActivity: the first circles and themes matching a keyword.
        routes.get("api/group/getSearch") { r ->
            val userNo = r.needInt("user_no")
            val keyword = r.need("keyword")
            val count = r.int("count") ?: 3
            val page = r.int("page") ?: 1
            fun <T> page(l: List<T>) = l.drop((page - 1) * count).take(count)
            ok(mapOf(
                "groupList" to page(foundGroups(store, keyword, userNo)).map { groupModel(store, it, userNo) },
                "themeList" to page(foundThemes(store, keyword, userNo)).map { themeModel(store, it) }
            ))
        }

        routes.get("api/group/getMoreGroupList") { r ->
            val userNo = r.needInt("user_no")
            ok(foundGroups(store, r.need("keyword"), userNo).map { groupModel(store, it, userNo) })
        }

        routes.get("api/theme/getMoreThemeList") { r ->
            ok(foundThemes(store, r.need("keyword"), r.needInt("user_no")).map { themeModel(store, it) })
        }
    }

    /** The owner always; a leader or plain member by the circle's rights; a tagged member by the tag's. */
    private fun mayPost(d: CircleData, m: CircleMember): Boolean = when (m.identity) {
        1 -> true
        3 -> d.tags[m.agentLevelId]?.isTheme != 0
        else -> d.identityThemes[m.groupId]?.get(m.identity) != 0
    }

    private fun visible(d: CircleData, g: CircleGroup, userNo: Int) = g.isOutmemberLook == 1 || d.isMember(g.groupId, userNo)

    private fun foundGroups(store: Store, keyword: String, userNo: Int): List<CircleGroup> {
        val d = data(store)
        return d.groups.values.filter { visible(d, it, userNo) && (it.title.contains(keyword) || it.about.contains(keyword)) }
    }

    private fun foundThemes(store: Store, keyword: String, userNo: Int): List<CircleTheme> {
        val d = data(store)
        return d.themes.values.filter { t ->
            val g = d.groups[t.groupId]
            g != null && visible(d, g, userNo) && t.text.contains(keyword)
        }.sortedByDescending { it.createTime }
    }

    // ---------------------------------------------------------------- pushes, QR, audit list, invites

    private fun registerOthers(routes: Routes, store: Store) {
        // ForeShowNoticeActivity: a notice to the members who pre-registered (user_no: "12,34").
        routes.post("api/usridentity/PushToUsers") { r ->
            val nos = r.need("user_no").split(",").mapNotNull { it.trim().toIntOrNull() }
            if (nos.isEmpty() || nos.any { store.userByNo(it) == null }) refuse("用户不存在")
            val content = r.str("pushContent")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse("请输入通知内容")
            data(store).pushes.add(CirclePush(nos, content, System.currentTimeMillis()))
            println("Push to $nos: $content")
            ok(null, "通知成功")
        }

        // AuditAvoidActivity: the users this user lets in without review (added in ProfileApi).
        routes.get("api/usridentity/getFreeExamineList") { r ->
            val owner = user(store, r.needInt("user_no"))
            ok(ProfileApi.data(store).freeExamines.filter { it.ownerNo == owner.userNo }.mapNotNull { e ->
                store.userByNo(e.userNo)?.let {
                    linkedMapOf("free_examine_id" to e.id, "nickname" to it.nickname, "photo_url" to it.photoUrl.ifEmpty { null },
                        "type" to it.type, "user_no" to it.userNo)
                }
            })
        }

        routes.post("api/usridentity/deleteFreeExamine") { r ->
            val id = r.need("free_examine_id")
            if (!ProfileApi.data(store).freeExamines.removeAll { it.id == id }) refuse("该用户不在免审核列表中")
            ok(null, "删除成功")
        }

        // InviteFriendActivity: the users this user invited.
        routes.get("api/usridentity/inviteRecord") { r ->
            val u = user(store, r.needInt("user_no"))
            ok(data(store).invitedBy.filterValues { it == u.userNo }.keys.mapNotNull { store.userByNo(it) }.map {
                linkedMapOf("user_no" to it.userNo, "nickname" to it.nickname, "photo_url" to it.photoUrl.ifEmpty { null },
                    "create_time" to it.registerTime)
            })
        }
    }

    // ---------------------------------------------------------------- helpers and the models' JSON

    private fun user(store: Store, userNo: Int): User = store.userByNo(userNo) ?: refuse("用户不存在")

    private fun group(store: Store, groupId: String): CircleGroup = data(store).groups[groupId] ?: refuse("圈子不存在")

    private fun flag(v: Int): Int = if (v == 1) 1 else 0

    private fun nickname(store: Store, userNo: Int): String = store.userByNo(userNo)?.nickname ?: ""

    private fun photo(store: Store, userNo: Int): String? = store.userByNo(userNo)?.photoUrl?.ifEmpty { null }

    private fun tags(store: Store, groupId: String): List<CircleTag> =
        data(store).tags.values.filter { it.groupId == groupId }.sortedBy { it.createTime }

    private fun themeCount(d: CircleData, groupId: String) = d.themes.values.count { it.groupId == groupId }

    /** ui.circle.Circle */
    fun circle(store: Store, g: CircleGroup, userNo: Int?): Map<String, Any?> {
        val d = data(store)
        val owner = store.userByNo(g.ownerNo)
        return linkedMapOf(
            "phone" to (owner?.phone ?: ""), "group_code" to g.groupCode, "nickname" to (owner?.nickname ?: ""),
            "group_image" to g.image.ifEmpty { null }, "photo_url" to owner?.photoUrl?.ifEmpty { null },
            "group_id" to g.groupId, "validity_type" to g.validityType, "user_no" to g.ownerNo,
            "member_identity" to (userNo?.let { d.member(g.groupId, it)?.takeIf { m -> m.active }?.identity } ?: 0),
            "group_title" to g.title, "theme_count" to themeCount(d, g.groupId), "is_expire" to 0, "group_price" to g.price,
            "user_count" to d.activeMembers(g.groupId).size, "group_about" to g.about, "is_outmember_look" to g.isOutmemberLook,
            "is_free" to g.isFree, "group_type" to g.type.toString()
        )
    }

    /** ui.circle.home.GroupInfo: joinTime and ord are the asking member's (0 for an outsider). */
    fun groupInfo(store: Store, g: CircleGroup, userNo: Int): Map<String, Any?> {
        val d = data(store)
        val active = d.activeMembers(g.groupId).sortedBy { it.joinTime }
        val me = active.indexOfFirst { it.userNo == userNo }
        return linkedMapOf(
            "groupId" to g.groupId, "groupCode" to g.groupCode, "userNo" to g.ownerNo, "nickname" to nickname(store, g.ownerNo),
            "groupTitle" to g.title, "groupAbout" to g.about, "groupImage" to g.image, "groupType" to g.type,
            "isMemberOpen" to g.isMemberOpen, "isShareTheme" to g.isShareTheme, "isOutmemberLook" to g.isOutmemberLook,
            "userCount" to active.size, "themeCount" to themeCount(d, g.groupId),
            "createDay" to ((System.currentTimeMillis() - g.createTime) / DAY + 1).toInt(),
            "joinTime" to (if (me >= 0) active[me].joinTime else 0L), "ord" to me + 1
        )
    }

    /** ui.circle.member.UserList; [total] the circle's member count, [crewId] the crew asked about. */
    private fun userList(store: Store, m: CircleMember, total: Int, crewId: String?): Map<String, Any?> {
        val tag = m.agentLevelId?.let { data(store).tags[it] }
        val label = when (m.identity) { 1 -> "圈主"; 2 -> "领队"; 3 -> tag?.name ?: "成员"; else -> "成员" }
        return linkedMapOf(
            "agent_level_id" to (tag?.id ?: ""), "agent_level_name" to label, "have_answer" to 0,
            "member_identity" to m.identity, "jion_time" to m.joinTime,
            "show_times" to CrewApi.data(store).orders.count { o -> o.userNo == m.userNo && o.workDays > 0 },
            "is_connect" to if (crewId != null && crewId in m.crews) 1 else 0, "user_count" to total,
            "nickname" to (m.remark?.takeIf { it.isNotEmpty() } ?: nickname(store, m.userNo)),
            "photo_url" to photo(store, m.userNo), "user_no" to m.userNo
        )
    }

    /** ui.circle.home.ThemeInfo as [userNo] sees it. */
    fun themeInfo(store: Store, t: CircleTheme, userNo: Int): Map<String, Any?> {
        val d = data(store)
        val g = d.groups[t.groupId]
        val comments = d.comments.filter { it.themeId == t.id }.sortedBy { it.createTime }
        val byId = comments.associateBy { it.id }
        fun root(c: CircleComment): CircleComment {
            var x = c
            while (x.preCommentId != null) x = byId[x.preCommentId] ?: break
            return x
        }
        fun info(c: CircleComment) = linkedMapOf(
            "comment_id" to c.id, "comment_text" to c.text, "create_time" to c.createTime, "nickname" to nickname(store, c.userNo),
            "photo_url" to photo(store, c.userNo), "pre_nickname" to c.preUserNo?.let { nickname(store, it) }, "user_no" to c.userNo
        )
        val commentList = comments.filter { it.preCommentId == null }.map { top ->
            LinkedHashMap<String, Any?>(info(top)).also { it["children"] = comments.filter { c -> c.preCommentId != null && root(c).id == top.id }.map { c -> info(c) } }
        }
        return linkedMapOf(
            "create_time" to t.createTime, "group_code" to (g?.groupCode ?: ""), "group_id" to t.groupId,
            "group_title" to (g?.title ?: ""), "is_collection" to 0, "is_cream" to 0,
            "is_like" to if (t.likes.containsKey(userNo)) 1 else 0, "is_my" to if (t.userNo == userNo) 1 else 0,
            "is_apply" to if (t.applies.containsKey(userNo)) 1 else 0, "theme_type" to t.type,
            "is_top" to if (t.topTime > 0) 1 else 0, "apply_num" to t.applies.size,
            "member_identity" to (d.member(t.groupId, t.userNo)?.identity ?: 4),
            "nickname" to nickname(store, t.userNo), "photo_url" to photo(store, t.userNo), "theme_id" to t.id,
            "theme_image" to t.images,
            "advanceList" to t.applies.map { (no, time) ->
                linkedMapOf("nickname" to nickname(store, no), "photo_url" to photo(store, no), "is_apply" to 1, "apply_time" to time, "user_no" to no)
            },
            "likeList" to t.likes.keys.map { linkedMapOf("nickname" to nickname(store, it), "user_no" to it) },
            "theme_txt" to t.text, "user_no" to t.userNo, "commentList" to commentList
        )
    }

    /** ui.circle.search.GroupModel */
    private fun groupModel(store: Store, g: CircleGroup, userNo: Int): Map<String, Any?> {
        val d = data(store)
        return linkedMapOf(
            "group_id" to g.groupId, "group_title" to g.title, "group_about" to g.about, "group_image" to g.image.ifEmpty { null },
            "nickname" to nickname(store, g.ownerNo), "user_count" to d.activeMembers(g.groupId).size,
            "theme_count" to themeCount(d, g.groupId), "group_type" to g.type,
            "is_join" to if (d.isMember(g.groupId, userNo)) 1 else 0
        )
    }

    /** ui.circle.search.ThemeModel */
    private fun themeModel(store: Store, t: CircleTheme): Map<String, Any?> = linkedMapOf(
        "group_id" to t.groupId, "theme_id" to t.id, "group_title" to data(store).groups[t.groupId]?.title,
        "theme_txt" to t.text, "nickname" to nickname(store, t.userNo), "photo_url" to photo(store, t.userNo),
        "create_time" to t.createTime
    )

    /** A black-on-white PNG of the QR code of [text]. */
    private fun qrPng(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val img = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            img.setRGB(x, y, if (matrix.get(x, y)) 0x000000 else 0xFFFFFF)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return out.toByteArray()
    }
}
