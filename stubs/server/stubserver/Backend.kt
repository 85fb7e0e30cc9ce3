// Stand-in for the app's backend, which cannot be had here: a small in-memory HTTP server (JDK
// com.sun.net.httpserver + Gson) answering the paths of ApiService.kt in the app's envelope
// {"status": "200", "message": "...", "context": ...}. Core part: server, routing, request parsing,
// envelope helpers, the in-memory store (users, SMS codes, area parts) and the object storage under /oss/.
// Each area registers its endpoints from its own file (UsersApi.kt, ...), listed in Backend.AREAS.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Random
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One parsed request: query string and url-encoded form body merged into [params], plus path parameters. */
class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val body: ByteArray,
    val headers: Map<String, String>
) {
    /** The parameter, or null when absent. An empty value counts as absent. */
    fun str(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }

    /** The parameter, or a refusal naming it. */
    fun need(name: String): String = str(name) ?: refuse("缺少参数 $name")

    fun int(name: String): Int? = str(name)?.let { it.trim().toIntOrNull() ?: refuse("参数 $name 不是整数") }

    fun needInt(name: String): Int = int(name) ?: refuse("缺少参数 $name")

    fun double(name: String): Double? = str(name)?.let { it.trim().toDoubleOrNull() ?: refuse("参数 $name 不是数字") }
}

/** What a handler answers. Use [ok] / [fail] for the app's envelope. */
class Reply(val httpCode: Int, val contentType: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

/** Thrown by handlers to answer with a refusal envelope (status other than "200"). */
class Refusal(val status: String, message: String) : RuntimeException(message)

fun refuse(message: String, status: String = "400"): Nothing = throw Refusal(status, message)

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

private fun envelope(status: String, message: String, context: Any?): Reply {
    // Written by hand so that "context" is present even when null.
    val json = "{\"status\":" + gson.toJson(status) + ",\"message\":" + gson.toJson(message) +
        ",\"context\":" + gson.toJson(context) + "}"
    return Reply(200, "application/json; charset=utf-8", json.toByteArray(Charsets.UTF_8))
}

/** Success envelope: status "200", [context] as the payload. */
fun ok(context: Any? = null, message: String = "成功"): Reply = envelope("200", message, context)

/** Refusal envelope, still HTTP 200 so the app reads status and message. */
fun fail(message: String, status: String = "400", context: Any? = null): Reply = envelope(status, message, context)

typealias Handler = (Request) -> Reply

/** Routing table: method + path pattern; a segment written {name} matches anything and becomes a parameter. */
class Routes {
    private class Route(val method: String, val segments: List<String>, val handler: Handler)

    private val routes = ArrayList<Route>()

    private fun split(path: String) = path.trim('/').split('/').filter { it.isNotEmpty() }

    fun add(method: String, path: String, handler: Handler) {
        routes.add(Route(method.uppercase(), split(path), handler))
    }

    fun get(path: String, handler: Handler) = add("GET", path, handler)

    fun post(path: String, handler: Handler) = add("POST", path, handler)

    /** The handler for this request and the path parameters it matched, or null. */
    fun find(method: String, path: String): Pair<Handler, Map<String, String>>? {
        val parts = split(path)
        for (r in routes) {
            if (r.method != method.uppercase() || r.segments.size != parts.size) continue
            val vars = HashMap<String, String>()
            var match = true
            for (i in parts.indices) {
                val s = r.segments[i]
                if (s.startsWith("{") && s.endsWith("}")) vars[s.substring(1, s.length - 1)] = parts[i]
                else if (s != parts[i]) { match = false; break }
            }
            if (match) return r.handler to vars
        }
        return null
    }
}

/** A registered user with the fields the app's LoginBean / profile models read. */
class User(val userNo: Int, var phone: String, var password: String, var type: Int) {
    var nickname: String = ""
    var realName: String = ""
    var sex: Int = 0                 // index into CommonList.sSexList: 0 男, 1 女
    var photoUrl: String = ""
    var livePlace: String = ""
    var age: Int = 0
    val identityId: String = UUID.randomUUID().toString().replace("-", "")
    var isLeader: Int = 0
    var isHaveGroup: Int = 0
    var idCard: String = ""
    var isRefuse: Int = 0
    var openId: String? = null      // bound WeChat open id
    val registerTime: Long = System.currentTimeMillis()
}

class SmsMessage(val phone: String, val code: String, val time: Long)

class StoredObject(val bytes: ByteArray, val contentType: String)

/**
 * Everything the server knows. Handlers run one at a time while holding the store's lock; test helpers
 * outside requests lock it too. Areas keep their own state with [part].
 */
class Store {
    val users = LinkedHashMap<Int, User>()
    private var nextUserNo = 1001

    val smsCodes = HashMap<String, String>()
    val outbox = ArrayList<SmsMessage>()
    private val random = Random()

    /** Object storage: key = path after /oss/. */
    val objects = HashMap<String, StoredObject>()

    private val parts = HashMap<String, Any>()

    /** An area's own state, made on first use (e.g. `store.part("crew") { CrewData() }`). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> part(key: String, create: () -> T): T = parts.getOrPut(key, create) as T

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    fun userByNo(userNo: Int): User? = users[userNo]

    fun userByIdentity(identityId: String): User? = users.values.firstOrNull { it.identityId == identityId }

    fun userByOpenId(openId: String): User? = users.values.firstOrNull { it.openId == openId }

    /** Creates a user with the next user number. */
    fun addUser(phone: String, password: String, type: Int): User {
        val u = User(nextUserNo++, phone, password, type)
        users[u.userNo] = u
        return u
    }

    /** Makes a new 6-digit code for the phone, writes it to the outbox (stdout) and keeps it. */
    fun sendSms(phone: String): String {
        val code = String.format("%06d", random.nextInt(1000000))
        smsCodes[phone] = code
        outbox.add(SmsMessage(phone, code, System.currentTimeMillis()))
        println("SMS to $phone: $code")
        return code
    }

    /** True when [code] is the phone's latest code; a matching code is used up. */
    fun useSms(phone: String, code: String?): Boolean {
        if (code == null || smsCodes[phone] != code.trim()) return false
        smsCodes.remove(phone)
        return true
    }
}

/** The server. Tests: `Backend.start()` (free port), `Backend.baseUrl`, `Backend.lastSmsCode(phone)`, `Backend.stop()`. */
object Backend {
    /** Each area's registration; a new area adds its `XxxApi::register` here. */
    val AREAS: List<(Routes, Store) -> Unit> = listOf(UsersApi::register, WalletApi::register, MediaApi::register, ProfileApi::register, CircleApi::register, CoopApi::register, CrewApi::register, BillApi::register, HomeApi::register)

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The state of the running (or last) server; a new one is made by each [start]. */
    @Volatile
    var store: Store = Store()
        private set

    var port: Int = 0
        private set

    /** "http://127.0.0.1:PORT/" */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts on [port] (0 = a free port) of 127.0.0.1 with an empty store. Stops a running one first. */
    @Synchronized
    fun start(port: Int = 0): Backend {
        stop()
        val st = Store()
        val routes = Routes()
        AREAS.forEach { it(routes, st) }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/oss/") { ex -> handle(ex, st) { ossHandler(ex, st) } }
        s.createContext("/") { ex -> handle(ex, st) { apiHandler(ex, routes) } }
        val ex = Executors.newSingleThreadExecutor()
        s.executor = ex
        s.start()
        server = s
        executor = ex
        store = st
        this.port = s.address.port
        println("Backend stand-in listening on $baseUrl")
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The last SMS code sent to [phone] (outbox), or null. */
    fun lastSmsCode(phone: String): String? = synchronized(store) { store.outbox.lastOrNull { it.phone == phone }?.code }

    /** A copy of every SMS sent since start. */
    fun outbox(): List<SmsMessage> = synchronized(store) { ArrayList(store.outbox) }

    /**
     * Test/admin helper: puts a user straight into the store (e.g. a director, type 1, whom the app's
     * log-in refuses). Types: 1 副导演/director, 2 演员协拍/leader, 3 专业演员, 4 临时演员.
     */
    fun addUser(
        phone: String,
        password: String,
        type: Int,
        nickname: String = "",
        realName: String = "",
        isLeader: Int = if (type == 2) 1 else 0
    ): User = synchronized(store) {
        if (store.userByPhone(phone) != null) throw IllegalArgumentException("phone $phone already registered")
        store.addUser(phone, password, type).also {
            it.nickname = nickname.ifEmpty { "用户" + phone.takeLast(4) }
            it.realName = realName
            it.isLeader = isLeader
        }
    }

    /** The user with this phone, or null. */
    fun user(phone: String): User? = synchronized(store) { store.userByPhone(phone) }

    /** URL under which the object storage serves [key]. */
    fun ossUrl(key: String): String = baseUrl + "oss/" + key.trimStart('/')

    private fun handle(ex: HttpExchange, st: Store, body: () -> Reply) {
        val reply = try {
            synchronized(st) { body() }
        } catch (r: Refusal) {
            fail(r.message ?: "请求被拒绝", r.status)
        } catch (e: Exception) {
            e.printStackTrace()
            fail("服务器错误: $e", "500")
        }
        try {
            reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            ex.responseHeaders.add("Content-Type", reply.contentType)
            val bytes = if (ex.requestMethod.equals("HEAD", true)) ByteArray(0) else reply.bytes
            ex.sendResponseHeaders(reply.httpCode, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        } finally {
            ex.close()
        }
    }

    private fun apiHandler(ex: HttpExchange, routes: Routes): Reply {
        val method = ex.requestMethod.uppercase()
        val path = ex.requestURI.rawPath
        val body = ex.requestBody.readBytes()
        val params = LinkedHashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, params)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded", true)) parseForm(String(body, Charsets.UTF_8), params)
        val found = routes.find(method, path)
        if (found == null) {
            println("Backend: no route for $method $path")
            return Reply(404, "application/json; charset=utf-8",
                gson.toJson(mapOf("status" to "404", "message" to "no such endpoint: $method $path")).toByteArray())
        }
        params.putAll(found.second)
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        println("Backend: $method $path ${params.keys}")
        return found.first(Request(method, path, params, body, headers))
    }

    private fun ossHandler(ex: HttpExchange, st: Store): Reply {
        val key = URLDecoder.decode(ex.requestURI.rawPath.removePrefix("/oss/"), "UTF-8")
        return when (ex.requestMethod.uppercase()) {
            "PUT", "POST" -> {
                val bytes = ex.requestBody.readBytes()
                val type = ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
                st.objects[key] = StoredObject(bytes, type)
                println("Backend: stored oss/$key (${bytes.size} bytes)")
                Reply(200, "text/plain", ByteArray(0), mapOf("ETag" to "\"" + md5(bytes) + "\""))
            }
            "GET", "HEAD" -> {
                val o = st.objects[key] ?: return Reply(404, "text/plain", "no such object: $key".toByteArray())
                Reply(200, o.contentType, o.bytes, mapOf("ETag" to "\"" + md5(o.bytes) + "\""))
            }
            "DELETE" -> {
                st.objects.remove(key)
                Reply(204, "text/plain", ByteArray(0))
            }
            else -> Reply(405, "text/plain", ByteArray(0))
        }
    }

    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }

    /** Parses a=b&c=d (url-encoded) into [into]. */
    fun parseForm(raw: String?, into: MutableMap<String, String>) {
        if (raw.isNullOrEmpty()) return
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val k = if (i < 0) pair else pair.substring(0, i)
            val v = if (i < 0) "" else pair.substring(i + 1)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }
}

/** Starts the server on the port in args[0] (default 8080) and blocks. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8080
    Backend.start(port)
    CountDownLatch(1).await()
}
