// Stand-in for the app's backend, which cannot be had here: the profile and verification endpoints
// (identity info, the actor profile with labels, specialties, photos and videos, real-name check,
// leader / director / professional-actor certification, works and the free-audit list). Videos
// and their play authorisation are MediaApi's. Paths and parameter names follow http/retrofit/ApiService.kt;
// the replies carry the field names of IdentityInfo, LabelModel, RealName, AuthInfo.
// Certifications, which the real service leaves to its staff, are decided at once: a valid
// application is approved and the user's type changes (1 副导演, 2 演员协拍, 3 专业演员).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.util.Calendar
import java.util.UUID

/** A work on a profile (director certification, professional-actor works). */
class ProfileWork(
    val workName: String,
    val performer: String,
    val director: String,
    val role: String,
    val workType: Int
)

/** What a user's profile holds beyond the User record of Backend.kt. */
class Profile {
    var englishName: String = ""
    var height: String = ""
    var weight: String = ""
    var college: String = ""
    var profession: String = ""
    var nation: String = ""
    var nativePlace: String = ""
    var wechart: String = ""
    var works: String = ""              // 个人简介
    var workUnit: String = ""
    var hobby: String = ""
    var language: String = ""
    var specialtyText: String = ""      // professional actor's own words
    var email: String = ""
    var labelIds: List<String> = emptyList()
    var specialIds: List<String> = emptyList()
    var imageUrls: List<String> = emptyList()
    var vodUrl: String = "[]"           // JSON array of {videoId, coverURL}
    var idFaceImage: String? = null
    var idNegativeImage: String? = null
    var creditScore: Int = 100
    var isApplyLead: Int = 0
    var leadExperience: String = ""
    val workList = ArrayList<ProfileWork>()
    val ratings = ArrayList<Int>()      // 1..5 stars given to this user
}

/** One entry of a user's free-audit (免审核) list: [ownerNo] lets [userNo] join without review. */
class FreeExamineEntry(val id: String, val ownerNo: Int, val userNo: Int)

class ProfileData {
    val profiles = HashMap<Int, Profile>()
    val freeExamines = ArrayList<FreeExamineEntry>()
    /** Registration rewards paid (user no → amount), paid once, at the real-name check. */
    val rewards = LinkedHashMap<Int, String>()

    fun profile(userNo: Int): Profile = profiles.getOrPut(userNo) { Profile() }
}

object ProfileApi {
    /** Reward of the registration activity, paid when a user passes the real-name check while it is open. */
    const val REGISTER_REWARD = "5.00"

    /** The label catalogue (id → name) offered on the profile, and the specialties (舞台特长). */
    val LABELS = linkedMapOf(
        "1" to "阳光", "2" to "帅气", "3" to "可爱", "4" to "文艺", "5" to "高冷",
        "6" to "成熟", "7" to "知性", "8" to "搞笑", "9" to "硬朗", "10" to "甜美"
    )
    val SPECIALS = linkedMapOf(
        "101" to "唱歌", "102" to "跳舞", "103" to "武术", "104" to "乐器",
        "105" to "骑马", "106" to "游泳", "107" to "驾驶", "108" to "主持"
    )

    fun data(store: Store): ProfileData = store.part("profile") { ProfileData() }

    fun register(routes: Routes, store: Store) {
        // UserRepository.getIdentityInfo: the profile of any user (own or another's).
        routes.get("api/usridentity/getIdentityInfo") { r ->
            val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            ok(identityInfo(store, u))
        }

        // BaseInfoFragment / CheckInfoFragment: the label and specialty catalogues, checked as the user chose.
        routes.get("api/user/labelAndSpecial") { r ->
            val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            val p = data(store).profile(u.userNo)
            fun list(all: Map<String, String>, chosen: List<String>) = all.map { (id, name) ->
                mapOf("label_id" to id, "label_name" to name, "isChecked" to if (id in chosen) 1 else 0)
            }
            ok(mapOf("labelList" to list(LABELS, p.labelIds), "specialList" to list(SPECIALS, p.specialIds)))
        }

        // InfoPresenter.uploadInfo → saveIdentityInfo: the whole profile as the JSON of DirectorInfo
        // in the form field "dirctor_info".
        routes.post("api/usridentity/saveActorInfo") { r ->
            val info = jsonObject(r.need("dirctor_info"))
            fun s(name: String): String? = info.get(name)?.takeIf { !it.isJsonNull }?.asString
            val u = store.userByIdentity(s("identity_id") ?: refuse("缺少参数 identity_id")) ?: refuse("用户不存在")
            val nickname = s("nickname")?.trim().orEmpty().ifEmpty { refuse("请输入昵称") }
            val age = (s("age") ?: refuse("请输入年龄")).toIntOrNull()?.takeIf { it in 1..120 } ?: refuse("请输入正确的年龄")
            val height = s("height")?.trim().orEmpty().ifEmpty { refuse("请输入身高") }
            val weight = s("weight")?.trim().orEmpty().ifEmpty { refuse("请输入体重") }
            val livePlace = s("live_place")?.trim().orEmpty().ifEmpty { refuse("请选择现居地") }
            // A field left out (null in the app's DirectorInfo) keeps its value.
            val labels = s("label_id")?.let { ids(it) }
            val specials = s("specialty")?.let { ids(it) }
            if ((labels?.size ?: 0) > 5) refuse("只能选择五个标签")
            if ((specials?.size ?: 0) > 3) refuse("只能选择三个特长")
            if (!LABELS.keys.containsAll(labels.orEmpty()) || !SPECIALS.keys.containsAll(specials.orEmpty())) refuse("标签不存在")
            val p = data(store).profile(u.userNo)
            u.nickname = nickname
            // Name, age and sex of a verified user come from the ID card.
            if (u.idCard.isEmpty()) {
                u.age = age
                u.sex = if (s("sex") == "1") 1 else 0
                s("real_name")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.realName = it }
                s("native_place")?.let { p.nativePlace = it }
            }
            u.livePlace = livePlace
            s("photo_url")?.let { u.photoUrl = it }
            s("english_name")?.let { p.englishName = it }
            p.height = height
            p.weight = weight
            s("college")?.let { p.college = it }
            s("profession")?.let { p.profession = it }
            s("nation")?.let { p.nation = it }
            s("wechart")?.let { p.wechart = it }
            s("works")?.let { p.works = it }
            labels?.let { p.labelIds = it }
            specials?.let { p.specialIds = it }
            s("image_url")?.let { p.imageUrls = urls(it) }
            s("vod_url")?.let { p.vodUrl = videos(it) }
            ok(null, "保存成功")
        }

        // RealnameProveActivity → checkIdCard: name + ID number (checked), both sides of the card.
        // An identity that already passed may send only new pictures.
        routes.post("api/aliVod/checkIdCard") { r ->
            val u = user(store, r)
            val p = data(store).profile(u.userNo)
            val idCard = r.str("id_card")?.trim()?.uppercase()
            val firstTime = u.idCard.isEmpty()
            if (idCard == null) {
                if (u.idCard.isEmpty()) refuse("请输入证件")
            } else {
                val name = decoded(r.str("real_name"))?.trim().orEmpty().ifEmpty { refuse("请输入姓名") }
                if (!validIdCard(idCard)) refuse("身份证号码有误")
                val holder = store.users.values.firstOrNull { it.idCard == idCard && it.userNo != u.userNo }
                if (holder != null) refuse("该身份证已被其他账号认证")
                if (u.idCard.isNotEmpty() && u.idCard != idCard) refuse("已实名认证，证件号不能修改")
                if ((r.str("id_face_image") ?: p.idFaceImage) == null || (r.str("id_negative_image") ?: p.idNegativeImage) == null) {
                    refuse("请上传身份证正反面照片")
                }
                u.idCard = idCard
                u.realName = name
                u.sex = if ((idCard[16] - '0') % 2 == 1) 0 else 1
                u.age = ageOf(idCard)
            }
            r.str("id_face_image")?.let { p.idFaceImage = it }
            r.str("id_negative_image")?.let { p.idNegativeImage = it }
            val data = data(store)
            var rmb: String? = null
            if (firstTime && r.int("isOpen") == 1 && !data.rewards.containsKey(u.userNo)) {
                data.rewards[u.userNo] = REGISTER_REWARD
                WalletApi.credit(store, u.userNo, REGISTER_REWARD.toDouble(), WalletApi.RECORD_RED_PACKET, "注册奖励")
                rmb = REGISTER_REWARD
            }
            ok(mapOf("rmb" to rmb), "认证成功")
        }

        // LeaderProveActivity: a temporary actor applies for 演员协拍 with their shooting experience.
        routes.post("api/usridentity/saveLeadInfo") { r ->
            val u = user(store, r)
            val works = decoded(r.str("works"))?.trim().orEmpty().ifEmpty { refuse("请填写拍摄经历") }
            if (u.type == 2 || u.isLeader == 1) refuse("您已是演员协拍")
            if (u.type != 4) refuse("只有临时演员可以申请协拍")
            val p = data(store).profile(u.userNo)
            p.leadExperience = works
            u.type = 2
            u.isLeader = 1
            p.isApplyLead = 0
            ok(null, "申请协拍成功")
        }

        // DirectorAuditActivity: director certification with the list of works (JSON, form field "work").
        routes.post("api/usridentity/saveDirectorInfo") { r ->
            val u = user(store, r)
            val name = decoded(r.str("nickname"))?.trim().orEmpty().ifEmpty { refuse("请输入常用名") }
            val works = jsonArray(r.str("work") ?: refuse("请完成作品"))
            if (works.size() == 0) refuse("请完成作品")
            val list = works.map { e ->
                val o = e.asJsonObject
                fun s(n: String) = o.get(n)?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
                val w = ProfileWork(s("work_name"), s("performer"), s("director"), "", s("work_type").toIntOrNull() ?: 0)
                if (w.workName.isEmpty() || w.performer.isEmpty() || w.director.isEmpty() || w.workType == 0) refuse("请完成作品")
                w
            }
            val p = data(store).profile(u.userNo)
            u.nickname = name
            p.email = r.str("email").orEmpty()
            p.wechart = r.str("wechart") ?: p.wechart
            p.workList.clear()
            p.workList.addAll(list)
            u.type = 1
            ok(null, "认证成功")
        }

        // ProActorworksActivity: one work of a professional actor.
        routes.post("api/usridentity/saveWork") { r ->
            val u = store.userByIdentity(r.need("identity_id")) ?: refuse("用户不存在")
            val w = ProfileWork(
                decoded(r.str("work_name")) ?: refuse("请输入剧名"),
                decoded(r.str("performer")) ?: refuse("请输入演员名"),
                decoded(r.str("director")) ?: refuse("请输入导演名"),
                decoded(r.str("role")) ?: refuse("请输入角色名"),
                r.int("work_type")?.takeIf { it > 0 } ?: refuse("请输入作品类型")
            )
            data(store).profile(u.userNo).workList.add(w)
            ok(null, "保存成功")
        }

        // ProActorUploadActivity: the professional-actor application (profile, photos, videos); the
        // works were sent before by saveWork.
        routes.post("api/usridentity/saveProfessionalActorInfo") { r ->
            val u = user(store, r)
            val p = data(store).profile(u.userNo)
            val images = urls(decoded(r.str("image_url")))
            if (images.isEmpty()) refuse("请选择图片")
            val vod = videos(decoded(r.str("vod_url")))
            if (vod == "[]") refuse("请选择视频")
            if (p.workList.isEmpty()) refuse("请先添加作品")
            decoded(r.str("nickname"))?.trim()?.takeIf { it.isNotEmpty() }?.let { u.nickname = it }
            decoded(r.str("live_place"))?.takeIf { it.isNotEmpty() }?.let { u.livePlace = it }
            if (u.idCard.isEmpty()) r.int("sex")?.let { u.sex = if (it == 1) 1 else 0 }
            r.str("height")?.let { p.height = it }
            r.str("weight")?.let { p.weight = it }
            decoded(r.str("college"))?.let { p.college = it }
            decoded(r.str("hobby"))?.let { p.hobby = it }
            decoded(r.str("language"))?.let { p.language = it }
            decoded(r.str("nation"))?.let { p.nation = it }
            decoded(r.str("native_place"))?.let { p.nativePlace = it }
            decoded(r.str("specialty"))?.let { p.specialtyText = it }
            decoded(r.str("work_unit"))?.let { p.workUnit = it }
            r.str("label_id")?.let { p.labelIds = ids(it).filter { id -> id in LABELS } }
            p.imageUrls = images
            p.vodUrl = vod
            u.type = 3
            ok(null, "保存成功")
        }

        // PeopleCheckActivity / InfoCheckActivity: pre_user_no lets user_no into their crews without review.
        routes.post("api/usridentity/addFreeExamine") { r ->
            val owner = store.userByNo(r.needInt("pre_user_no")) ?: refuse("用户不存在")
            val other = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            if (owner.userNo == other.userNo) refuse("不能添加自己")
            if (!((owner.type == 1 && other.type == 2) || (owner.type == 2 && other.type == 4))) refuse("无法添加该用户为免审核")
            val list = data(store).freeExamines
            if (list.any { it.ownerNo == owner.userNo && it.userNo == other.userNo }) refuse("该用户已在免审核列表中")
            list.add(FreeExamineEntry(UUID.randomUUID().toString().replace("-", ""), owner.userNo, other.userNo))
            ok(null, "添加成功")
        }

        // InfoCheckActivity's rating dialog: how often the user was rated satisfied (3-5) or not (1-2).
        routes.get("api/usridentity/getScoreCount") { r ->
            val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
            val ratings = data(store).profile(u.userNo).ratings
            ok(mapOf("satisfy" to ratings.count { it >= 3 }, "negative" to ratings.count { it < 3 }))
        }
    }

    /** IdentityInfo (IdentityInfoModel.context) of [u]. */
    fun identityInfo(store: Store, u: User): Map<String, Any?> {
        val p = data(store).profile(u.userNo)
        return linkedMapOf(
            "userNo" to u.userNo,
            "nickname" to u.nickname,
            "photoUrl" to u.photoUrl,
            "creditScore" to p.creditScore,
            "type" to u.type,
            "isApplyLead" to p.isApplyLead,
            "idCard" to u.idCard.ifEmpty { null },
            "phone" to u.phone,
            "englishName" to p.englishName,
            "sex" to u.sex,
            "height" to p.height,
            "weight" to p.weight,
            "livePlace" to u.livePlace,
            "age" to u.age,
            "scoreValue" to if (p.ratings.isEmpty()) 0 else Math.round(p.ratings.average()).toInt(),
            "imageUrl" to p.imageUrls.joinToString(","),
            "vodUrl" to p.vodUrl,
            "realName" to u.realName,
            "idFaceImage" to p.idFaceImage,
            "idNegativeImage" to p.idNegativeImage,
            "usrWorkList" to p.workList.map { mapOf("workName" to it.workName, "performer" to it.performer) },
            "nation" to p.nation,
            "college" to p.college,
            "workUnit" to p.workUnit,
            "hobby" to p.hobby,
            "specialty" to p.specialtyText.ifEmpty { p.specialIds.mapNotNull { SPECIALS[it] }.joinToString("、") },
            "profession" to p.profession,
            "nativePlace" to p.nativePlace,
            "wechart" to p.wechart,
            "works" to p.works
        )
    }

    /** The user named by user_no (and identity_id, when sent, must be theirs). */
    private fun user(store: Store, r: Request): User {
        val u = store.userByNo(r.needInt("user_no")) ?: refuse("用户不存在")
        val identity = r.str("identity_id")
        if (identity != null && identity != u.identityId) refuse("身份信息不符")
        return u
    }

    /**
     * A value the app URL-encodes itself before Retrofit encodes it again: after the request's own
     * decoding it may still be percent-encoded once.
     */
    fun decoded(v: String?): String? =
        if (v != null && Regex("%[0-9A-Fa-f]{2}").containsMatchIn(v)) URLDecoder.decode(v, "UTF-8") else v

    private fun jsonObject(raw: String): JsonObject = try {
        JsonParser.parseString(decoded(raw)!!.trim()).asJsonObject
    } catch (e: Exception) {
        refuse("资料格式有误")
    }

    private fun jsonArray(raw: String): JsonArray = try {
        JsonParser.parseString(decoded(raw)!!.trim()).asJsonArray
    } catch (e: Exception) {
        refuse("作品格式有误")
    }

    private fun ids(v: String?): List<String> =
        v.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    /** Picture addresses sent as a JSON array or comma-separated. */
    private fun urls(v: String?): List<String> {
        val s = v?.trim().orEmpty()
        if (s.startsWith("[")) {
            return try {
                JsonParser.parseString(s).asJsonArray.map { it.asString.trim() }.filter { it.isNotEmpty() }
            } catch (e: Exception) {
                refuse("图片格式有误")
            }
        }
        return s.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** The videos as a JSON array of {videoId, coverURL}, keeping those with a video id. */
    private fun videos(v: String?): String {
        val s = v?.trim().orEmpty().ifEmpty { "[]" }
        val arr = try {
            JsonParser.parseString(s).asJsonArray
        } catch (e: Exception) {
            refuse("视频格式有误")
        }
        val out = JsonArray()
        for (e in arr) {
            val o = e.asJsonObject
            val id = o.get("videoId")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            if (id.isEmpty()) continue
            val clean = JsonObject()
            clean.addProperty("videoId", id)
            clean.addProperty("coverURL", o.get("coverURL")?.takeIf { !it.isJsonNull }?.asString.orEmpty())
            out.add(clean)
        }
        return out.toString()
    }

    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** 18-character resident ID (GB 11643): 17 digits with a real birth date, and the check character. */
    fun validIdCard(id: String): Boolean {
        if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        if (CHECK_CODES[sum % 11] != id[17]) return false
        val y = id.substring(6, 10).toInt()
        val m = id.substring(10, 12).toInt()
        val d = id.substring(12, 14).toInt()
        val c = Calendar.getInstance()
        c.isLenient = false
        return try {
            c.set(y, m - 1, d)
            c.time
            y >= 1900 && !c.after(Calendar.getInstance())
        } catch (e: Exception) {
            false
        }
    }

    private fun ageOf(id: String): Int {
        val now = Calendar.getInstance()
        val y = id.substring(6, 10).toInt()
        val md = id.substring(10, 14).toInt()
        val nowMd = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH)
        return now.get(Calendar.YEAR) - y - if (nowMd < md) 1 else 0
    }
}
