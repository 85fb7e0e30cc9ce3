// Stand-in for the app's backend, which cannot be had here: the users' endpoints (sign-up by SMS code,
// log-in by phone+password or WeChat open id, WeChat binding, password reset and phone change by SMS).
// Paths and parameter names follow http/retrofit/ApiService.kt; the log-in context carries the field
// names LoginActivity / BindWeXinActivity read from LoginResponse.context (LoginBean).
package stubserver

import com.google.gson.JsonObject
import java.net.URLDecoder

object UsersApi {
    /** Type of a user who signs up in the app: 4 临时演员 (CommonList.sUserType is 1-based). */
    const val NEW_USER_TYPE = 4

    private val MOBILE = Regex("^1\\d{10}$")

    fun register(routes: Routes, store: Store) {
        // CreateInfoActivity: code for a new account.
        routes.get("api/register/sms") { r ->
            val phone = phone(r, "phone")
            if (store.userByPhone(phone) != null) refuse("该手机号已注册")
            store.sendSms(phone)
            ok("", "验证码发送成功")
        }

        // SystemRepository.register: phone, code (query) and password (form).
        routes.post("api/register") { r ->
            val phone = phone(r, "phone")
            val password = r.str("password") ?: refuse("密码不能为空")
            val code = r.str("code") ?: refuse("验证码不能为空")
            if (store.userByPhone(phone) != null) refuse("该手机号已注册")
            if (!store.useSms(phone, code)) refuse("验证码错误")
            val u = store.addUser(phone, password, NEW_USER_TYPE)
            ok(mapOf("userNo" to u.userNo), "注册成功")
        }

        // login(phone, password, openinfo, loginType): 1 = phone + password, 2 = WeChat open info.
        routes.post("api/login") { r ->
            when (r.int("loginType") ?: 1) {
                1 -> {
                    val phone = r.str("phone") ?: refuse("请输入手机号")
                    val password = r.str("password") ?: refuse("请输入密码")
                    val u = store.userByPhone(phone) ?: refuse("该手机号未注册")
                    if (u.password.isEmpty()) refuse("该账号尚未设置密码，请用微信登录或找回密码")
                    if (u.password != password) refuse("密码错误")
                    ok(loginBean(u), "登录成功")
                }
                2 -> {
                    val info = openInfo(r)
                    val u = store.userByOpenId(info.openId) ?: refuse("该微信尚未绑定手机号", "501")
                    ok(loginBean(u), "登录成功")
                }
                else -> refuse("不支持的登录方式")
            }
        }

        // BindWeXinActivity: code for binding WeChat to a phone (registered or not).
        routes.get("api/wxBind/sms") { r ->
            val phone = phone(r, "phone")
            store.sendSms(phone)
            ok("", "验证码发送成功")
        }

        // wxBind(phone, openinfo, code): binds the open id to the phone's account, making the account
        // (without password) when the phone is new; the app then logs in with loginType 2.
        routes.post("api/wxBind") { r ->
            val phone = phone(r, "phone")
            val info = openInfo(r)
            val code = r.str("code") ?: refuse("验证码不能为空")
            val owner = store.userByOpenId(info.openId)
            if (owner != null && owner.phone != phone) refuse("该微信已绑定其他手机号")
            val existing = store.userByPhone(phone)
            if (existing?.openId != null && existing.openId != info.openId) refuse("该手机号已绑定其他微信")
            if (!store.useSms(phone, code)) refuse("验证码错误")
            val u = existing ?: store.addUser(phone, "", NEW_USER_TYPE).also {
                it.nickname = info.name
                it.photoUrl = info.iconUrl
                it.sex = if (info.gender == "女" || info.gender == "2" || info.gender == "f") 1 else 0
            }
            u.openId = info.openId
            ok(mapOf("userNo" to u.userNo), "绑定成功")
        }

        // findPswSms / findPwdByPhone(phone) / SystemRepository.getVerificationCode: code to a registered phone.
        routes.get("api/findPwdByPhone/sms") { r ->
            val phone = phone(r, "phone")
            store.userByPhone(phone) ?: refuse("该手机号未注册")
            store.sendSms(phone)
            ok("", "验证码发送成功")
        }

        // findPwdByPhone(phone, password, code): sets a new password.
        routes.post("api/findPwdByPhone") { r ->
            val phone = phone(r, "phone")
            val password = r.str("password") ?: refuse("请输入新密码")
            val code = r.str("code") ?: refuse("请输入验证码")
            val u = store.userByPhone(phone) ?: refuse("该手机号未注册")
            if (!store.useSms(phone, code)) refuse("验证码错误")
            u.password = password
            ok(null, "修改成功")
        }

        // updatePhone(newphone, ordphone, code): the code was sent to the old phone (PhoneResetPresenter).
        routes.post("api/updatePhone") { r ->
            val old = phone(r, "ordphone")
            val new = phone(r, "newphone")
            val code = r.str("code") ?: refuse("请输入验证码")
            val u = store.userByPhone(old) ?: refuse("原手机号未注册")
            if (old == new) refuse("请确认新手机号码与原手机号码不一致")
            if (store.userByPhone(new) != null) refuse("新手机号已注册")
            if (!store.useSms(old, code)) refuse("验证码错误")
            u.phone = new
            ok(null, "修改成功")
        }
    }

    /** LoginResponse.context: the LoginBean members LoginActivity / BindWeXinActivity read. */
    fun loginBean(u: User): Map<String, Any?> = linkedMapOf(
        "userNo" to u.userNo,
        "type" to u.type,
        "phone" to u.phone,
        "nickname" to u.nickname,
        "realName" to u.realName,
        "sex" to u.sex,
        "photoUrl" to u.photoUrl,
        "livePlace" to u.livePlace,
        "age" to u.age,
        "identityId" to u.identityId,
        "isLeader" to u.isLeader,
        "isHaveGroup" to u.isHaveGroup,
        "idCard" to u.idCard,
        "isRefuse" to u.isRefuse
    )

    private fun phone(r: Request, name: String): String {
        val p = (r.str(name) ?: refuse("手机号不能为空")).trim()
        if (!MOBILE.matches(p)) refuse("手机号码格式错误")
        return p
    }

    class OpenInfo(val openId: String, val name: String, val iconUrl: String, val gender: String)

    /**
     * The "openinfo" parameter: the Umeng WeChat map as JSON, which the app URL-encodes itself before
     * Retrofit encodes it again, so after the query decoding it may still be encoded once.
     */
    private fun openInfo(r: Request): OpenInfo {
        var raw = (r.str("openinfo") ?: refuse("缺少微信授权信息")).trim()
        if (!raw.startsWith("{")) raw = URLDecoder.decode(raw, "UTF-8").trim()
        val obj = try {
            gson.fromJson(raw, JsonObject::class.java) ?: refuse("微信授权信息有误")
        } catch (e: Exception) {
            refuse("微信授权信息有误")
        }
        fun field(vararg names: String): String =
            names.firstNotNullOfOrNull { n -> obj.get(n)?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() } } ?: ""
        val openId = field("openid", "uid", "unionid").ifEmpty { refuse("微信授权信息有误") }
        return OpenInfo(openId, field("name", "screen_name"), field("iconurl", "profile_image_url"), field("gender"))
    }
}
