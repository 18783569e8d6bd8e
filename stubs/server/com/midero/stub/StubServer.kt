// Stand-in for the app's API server and pay server. Our own code, not the real service.
// Tests run it in-process (StubServer().start()); it can also be started alone:
//   java -cp <classpath> com.midero.stub.StubServerKt [port] [path/to/terms.json]
package com.midero.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val PAGE_SIZE = 5

class StubServer(private val port: Int = 0, dataFile: File = File("stubs/server/terms.json")) {
    private class Account(val id: Int, var phone: String?, var name: String, var password: String?) {
        var logo = ""; var vip = 0; var vipExpire = ""; var token = ""
        val downloads = mutableListOf<String>()
    }
    private class Execution(val total: Long, var importTime: Long = 0)
    private class Term(val id: Int, val english: String, val chinese: String, val english_defines: String)
    private class Book(val id: Int, val name: String, val terms: List<Term>)
    private class Category(val name: String, val books: List<Book>)
    private class Fail(val code: String, msg: String) : Exception(msg)
    private class Req(val query: Map<String, String>, val params: Map<String, String>, val account: Account?) {
        fun p(name: String) = params[name].orEmpty()
        val me get() = account!!
    }
    private class Route(val method: String, val protected: Boolean, val handle: (Req) -> Map<String, Any?>)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val categories = loadTerms(dataFile)
    private val accounts = mutableListOf<Account>()
    private val tokens = HashMap<String, Account>()           // every token ever issued -> its account
    private val links = HashMap<String, Account>()            // "qq:<union_id>" / "wechat:<union_id>"
    private val registerCodes = HashMap<String, String>()
    private val forgetCodes = HashMap<String, String>()
    private val lastCodes = HashMap<String, String>()
    private val executions = HashMap<String, Execution>()     // "<accountId>:<execution_id>"
    private val orders = mutableListOf<Map<String, String>>()
    private val prices = listOf("30", "88")                   // vip type "0", "1"
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    var baseUrl = ""; private set

    private val routes: Map<String, Route> = mapOf(
        "api/login" to Route("POST", false) { r ->
            val a = accounts.find { it.phone != null && it.phone == r.p("phone") && it.password == r.p("password") }
                ?: throw Fail("400", "账号或密码错误")
            loginResult(a, newToken(a))
        },
        "api/login/third" to Route("POST", false) { r ->
            val type = r.p("type").lowercase().takeIf { it == "qq" || it == "wechat" } ?: throw Fail("400", "不支持的登录方式")
            val a = links.getOrPut("$type:${unionId(r)}") { newAccount(null, r.p("name").ifBlank { "用户" }, null) }
            loginResult(a, newToken(a))
        },
        "api/sms/register" to Route("POST", false) { r ->
            val phone = phone(r)
            if (byPhone(phone) != null) throw Fail("400", "该手机号已注册")
            sendCode(phone, registerCodes)
        },
        "api/sms/forget" to Route("POST", false) { r ->
            byPhone(r.p("phone")) ?: throw Fail("400", "该手机号未注册")
            sendCode(r.p("phone"), forgetCodes)
        },
        "api/register" to Route("POST", false) { r -> register(r, registerCodes) },
        "api/register/password" to Route("POST", false) { r -> register(r, null) },
        "api/password/reset" to Route("POST", false) { r ->
            val a = byPhone(r.p("phone")) ?: throw Fail("400", "该手机号未注册")
            if (forgetCodes[r.p("phone")] != r.p("code")) throw Fail("400", "验证码错误")
            if (r.p("password").isEmpty()) throw Fail("400", "密码不能为空")
            forgetCodes.remove(r.p("phone"))
            a.password = r.p("password")
            ok("重置成功")
        },
        "api/user/info" to Route("GET", true) { r -> loginResult(r.me, r.me.token) },
        "api/wx/bind" to Route("POST", true) { r ->
            val key = "wechat:${unionId(r)}"
            if (links[key].let { it != null && it !== r.me }) throw Fail("400", "该微信已绑定其他账号")
            links[key] = r.me
            loginResult(r.me, r.me.token)
        },
        "api/import/download" to Route("POST", true) { r ->
            val url = r.p("url").trim()
            if (!url.startsWith("http://") && !url.startsWith("https://")) throw Fail("400", "invalid url")
            r.me.downloads += url
            ok()
        },
        "api/import/init" to Route("POST", true) { r ->
            val id = r.p("execution_id").trim()
            val total = r.p("total").toLongOrNull()
            if (id.isEmpty() || total == null || total < 0) throw Fail("400", "invalid execution_id or total")
            executions["${r.me.id}:$id"] = Execution(total)
            ok()
        },
        "api/import/time" to Route("POST", true) { r ->
            val e = executions["${r.me.id}:${r.p("execution_id").trim()}"] ?: throw Fail("404", "execution not found")
            e.importTime += r.p("import_time").toLongOrNull()?.takeIf { it >= 0 } ?: throw Fail("400", "invalid import_time")
            ok()
        },
        "api/term/categories" to Route("GET", false) {
            ok("ok", "data" to categories.map { c ->
                // a category without books has no subCategory list
                mapOf("category" to c.name, "subCategory" to c.books.takeIf { it.isNotEmpty() }?.map { b ->
                    mapOf("id" to b.id, "name" to b.name, "totalCount" to b.terms.size, "learnCount" to 0)
                })
            })
        },
        "api/term/list" to Route("GET", false) { r ->
            val id = r.p("sub_category_id").toIntOrNull()
            val book = categories.flatMap { it.books }.find { it.id == id } ?: throw Fail("400", "词书不存在")
            page(r, "api/term/list", book.terms)
        },
        "api/term/search" to Route("GET", false) { r ->
            val kw = r.p("keyword").trim().ifEmpty { throw Fail("400", "关键词不能为空") }
            val all = categories.flatMap { c -> c.books.flatMap { it.terms } }.distinctBy { it.english }
                .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.english })
            val hits = if (r.p("letter") == "1") all.filter { it.english.startsWith(kw, ignoreCase = true) }
            else all.filter { t -> listOf(t.english, t.english_defines, t.chinese).any { it.contains(kw, ignoreCase = true) } }
            page(r, "api/term/search", hits)
        },
        "api/vip/price" to Route("GET", false) { ok("ok", "data" to prices.map { mapOf("price" to it) }) },
        "api/member/buy/vip" to Route("POST", true) { r ->
            val type = r.p("type")
            val amount = type.takeIf { it == "0" || it == "1" }?.let { prices[it.toInt()] } ?: throw Fail("400", "会员类型错误")
            val payType = r.p("pay_type").takeIf { it == "ali_pay" || it == "wx_pay" } ?: throw Fail("400", "支付方式错误")
            val orderId = (10001 + orders.size).toString()
            orders += mapOf("order_id" to orderId, "account" to "${r.me.id}", "type" to type, "pay_type" to payType, "amount" to amount)
            ok("ok", "order_str" to "order_id=$orderId&type=$type&pay_type=$payType&amount=$amount")
        },
    )

    fun start(): String {
        val pool = Executors.newFixedThreadPool(4)
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.executor = pool
        s.start()
        server = s; executor = pool
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    fun lastCode(phone: String): String? = synchronized(this) { lastCodes[phone] }

    fun addAccount(phone: String, name: String, password: String): Unit = synchronized(this) {
        byPhone(phone)?.let { it.name = name; it.password = password } ?: newAccount(phone, name, password)
    }

    fun setVip(phone: String, vip: Int, expire: String): Unit = synchronized(this) {
        byPhone(phone)?.let { it.vip = vip; it.vipExpire = expire }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val route = routes[ex.requestURI.path.trim('/')]
            val (status, body) = when {
                route == null -> 404 to mapOf("code" to "404", "msg" to "not found")
                route.method != ex.requestMethod -> 405 to mapOf("code" to "405", "msg" to "method not allowed")
                else -> 200 to try {
                    synchronized(this) { route.handle(request(ex, route.protected)) }
                } catch (f: Fail) {
                    mapOf("code" to f.code, "msg" to f.message)
                } catch (e: Exception) {
                    mapOf("code" to "500", "msg" to e.toString())
                }
            }
            val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun request(ex: HttpExchange, protected: Boolean): Req {
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().trim().removePrefix("Bearer").trim()
        val account = if (token.isEmpty()) null else tokens[token] ?: throw Fail("401", "未登录")
        if (account != null && account.token != token) throw Fail("205", "账号已在其他设备登录")
        if (protected && account == null) throw Fail("401", "未登录")
        val query = parseForm(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = if (body.trimStart().startsWith("{")) jsonParams(body) else parseForm(body)
        return Req(query, query + params, account)
    }

    private fun page(r: Req, path: String, terms: List<Term>): Map<String, Any?> {
        val n = (r.query["page"]?.toIntOrNull() ?: 1).coerceIn(1, 100_000)
        val next = if (n * PAGE_SIZE >= terms.size) null else baseUrl + path + "?" +
            (r.query + ("page" to "${n + 1}")).entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }
        val chunk = terms.drop((n - 1) * PAGE_SIZE).take(PAGE_SIZE)
        return ok("ok", "data" to mapOf("current_page" to n, "data" to chunk, "next_page_url" to next))
    }

    private fun ok(msg: String = "ok", vararg extra: Pair<String, Any?>) = mapOf("code" to "200", "msg" to msg) + extra

    private fun loginResult(a: Account, token: String, msg: String = "ok") = ok(msg,
        "token" to token, "name" to a.name, "logo" to a.logo, "vip" to a.vip, "vip_expire" to a.vipExpire)

    private fun newAccount(phone: String?, name: String, password: String?) =
        Account(accounts.size + 1, phone, name, password).also { accounts += it }

    private fun newToken(a: Account): String {
        a.token = UUID.randomUUID().toString().replace("-", "")
        tokens[a.token] = a
        return a.token
    }

    /** Registers r's phone; with codes, only on the code last sent to it, which is then used up. */
    private fun register(r: Req, codes: MutableMap<String, String>?): Map<String, Any?> {
        val phone = phone(r)
        if (byPhone(phone) != null) throw Fail("400", "该手机号已注册")
        if (codes != null && codes[phone] != r.p("code")) throw Fail("400", "验证码错误")
        if (r.p("password").isEmpty()) throw Fail("400", "密码不能为空")
        codes?.remove(phone)
        val a = newAccount(phone, r.p("name").ifBlank { phone }, r.p("password"))
        return loginResult(a, newToken(a), "注册成功")
    }

    private fun byPhone(phone: String) = accounts.find { it.phone == phone }

    private fun phone(r: Req) = r.p("phone").trim().takeIf { it.matches(Regex("\\d{11}")) } ?: throw Fail("400", "手机号格式错误")

    private fun unionId(r: Req) = r.p("union_id").trim().takeUnless { it.isEmpty() || it == "null" } ?: throw Fail("400", "union_id 不能为空")

    private fun sendCode(phone: String, store: MutableMap<String, String>): Map<String, Any?> {
        val code = "%06d".format(random.nextInt(1_000_000))
        println("[stub-server] SMS code for $phone: $code")
        store[phone] = code; lastCodes[phone] = code
        return ok("验证码已发送")
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun parseForm(s: String?): Map<String, String> =
        s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun jsonParams(body: String): Map<String, String> = try {
        gson.fromJson(body, JsonObject::class.java).entrySet()
            .filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
    } catch (e: JsonParseException) {
        throw Fail("400", "invalid JSON")
    }

    private fun loadTerms(file: File): List<Category> {
        // Relative paths are also looked up from parent folders, so tests running in a module dir find the file.
        val f = if (file.isAbsolute || file.exists()) file else generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, file.path) }.firstOrNull { it.exists() } ?: file
        var termId = 0
        return gson.fromJson(f.readText(Charsets.UTF_8), JsonObject::class.java).getAsJsonArray("categories").map { it.asJsonObject }.map { c ->
            Category(c["category"].asString, (c.getAsJsonArray("books") ?: JsonArray()).map { it.asJsonObject }.map { b ->
                Book(b["id"].asInt, b["name"].asString, b.getAsJsonArray("terms").map { it.asJsonObject }.map { t ->
                    Term(++termId, t["english"].asString, t["chinese"].asString, t["english_defines"].asString)
                })
            })
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toIntOrNull() ?: 8080, File(args.getOrNull(1) ?: "stubs/server/terms.json"))
    println(server.start())
    Thread.currentThread().join()
}
