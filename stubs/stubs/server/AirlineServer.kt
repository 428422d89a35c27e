// Stand-in for the airline's server and its two token functions: an HTTP server on 127.0.0.1 keeping users, bookings and tickets in memory, with reference data from airline-data.json.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Starts with [start] (0 picks a free port) and points the app at itself through the system
 * property yetiairlines.server. The codes it would send by mail or SMS are printed and kept for
 * [lastCode]. Payment gateways answer unpaid; [markPaid] is the seam a test uses to pay.
 */
object AirlineServer {
    private var server: HttpServer? = null
    var baseUrl = ""
        private set
    internal val gson = Gson()
    internal lateinit var data: JsonObject
    internal var st = Store()

    @Synchronized
    fun start(port: Int = 0): AirlineServer {
        if (server == null) {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            baseUrl = "http://127.0.0.1:${http.address.port}/"
            data = localUrls(JsonParser.parseString(readData())).asJsonObject
            st = Store()
            Accounts.seed()
            http.createContext("/") { handle(it) }
            http.start()
            server = http
        }
        System.setProperty("yetiairlines.server", baseUrl)
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last code of [kind] ("verify-user", "verify-mobile" or "recover") sent to this e-mail or phone. */
    fun lastCode(emailOrPhone: String, kind: String): String? = synchronized(this) { Accounts.lastCode(emailOrPhone, kind) }

    /** Records the booking as paid, as its gateway would; only tests call this. */
    fun markPaid(bookingTrackId: String): Boolean = synchronized(this) { Bookings.markPaid(bookingTrackId) }

    /** Sets the app version the server announces on app/force-update, and whether updating is strict. */
    fun setLatestVersion(version: String, strict: Boolean) = synchronized(this) {
        data.getAsJsonObject("appInfo").apply { addProperty("latestVersion", version); addProperty("strict", strict) }
        Unit
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: 0)
        println("Airline server at $baseUrl (app setting: -Dyetiairlines.server=$baseUrl)")
    }

    private fun readData(): String =
        AirlineServer::class.java.getResourceAsStream("airline-data.json")?.use { it.reader().readText() }
            ?: File("stubs/stubs/server/airline-data.json").readText()

    /** Points the data file's relative addresses (img/..., pages/...) at this server. */
    private fun localUrls(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { o.add(it.key, localUrls(it.value)) } }
        e.isJsonArray -> e.asJsonArray.deepCopy().also { a -> for (i in 0 until a.size()) a.set(i, localUrls(a[i])) }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && Regex("^(img|pages)/.*").matches(e.asString) -> JsonPrimitive(baseUrl + e.asString)
        else -> e
    }

    private fun handle(ex: HttpExchange) {
        var status = 200
        var type = "application/json; charset=utf-8"
        val path = ex.requestURI.path.trim('/')
        val bytes = try {
            synchronized(this) {
                when {
                    path.startsWith("img/") -> Pages.image(path.substringAfter('/')).also { type = if (path.endsWith(".svg")) "image/svg+xml" else "image/png" }
                    path.startsWith("pages/") || path.startsWith("gateway/") -> Pages.html(path, query(ex.requestURI.rawQuery)).toByteArray().also { type = "text/html; charset=utf-8" }
                    else -> gson.toJson(Api.route(Req(ex.requestMethod, path, query(ex.requestURI.rawQuery), ex, body(ex)))).toByteArray()
                }
            }
        } catch (f: Fail) {
            status = f.code
            gson.toJson(mapOf("success" to 0, "message" to f.message)).toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500
            gson.toJson(mapOf("success" to 0, "message" to "Something went wrong on our side. Please try again.")).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun body(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.use { it.reader().readText() }
        return try {
            JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            throw Fail(400, "The request could not be read.")
        }
    }
}

/** An error answered with [code] and {"success":0,"message":...}, which the app shows. */
internal class Fail(val code: Int, message: String) : Exception(message)

internal fun fail(message: String, code: Int = 422): Nothing = throw Fail(code, message)

internal fun need(ok: Boolean, message: String, code: Int = 422) {
    if (!ok) fail(message, code)
}

internal fun ok(data: Any? = null, message: String = "Success.") = mapOf("success" to 1, "message" to message, "data" to data)

/** A page of [all] with the meta block the app pages by. */
internal fun page(all: List<Any?>, page: Int?, perPage: Int = 10): Map<String, Any?> {
    val last = maxOf(1, (all.size + perPage - 1) / perPage)
    val current = (page ?: 1).coerceIn(1, last)
    return mapOf("success" to 1, "message" to "Success.", "data" to all.drop((current - 1) * perPage).take(perPage),
        "meta" to mapOf("currentPage" to current, "lastPage" to last, "path" to "", "perPage" to perPage, "total" to all.size))
}

/** A request: the path under the server root, query parameters and the JSON body. */
internal class Req(val method: String, val path: String, private val query: Map<String, String>, private val ex: HttpExchange, val body: JsonObject) {
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    fun s(key: String): String? = query[key] ?: body.s(key)
    fun i(key: String): Int? = s(key)?.trim()?.toIntOrNull()
    fun b(key: String): Boolean = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.let { it == "true" || it == "1" } ?: false

    /** The user of the Bearer token; a blank header is a guest, refused where [required]. */
    fun user(required: Boolean): User? {
        val token = header("Authorization")?.trim()?.substringAfterLast(' ').orEmpty()
        if (token.isEmpty() || token == "null") {
            need(!required, "Please log in to continue.", 401)
            return null
        }
        val session = AirlineServer.st.sessions[token]
        need(session != null && session.second > System.currentTimeMillis(), "Your session has expired. Please log in again.", 401)
        return AirlineServer.st.users.getValue(session!!.first)
    }
}

internal fun JsonObject.s(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.i(key: String): Int? = s(key)?.toDoubleOrNull()?.toInt()
internal fun JsonObject.d(key: String): Double = s(key)?.toDoubleOrNull() ?: 0.0
internal fun JsonObject.o(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.list(key: String): List<JsonObject> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()

private val random = SecureRandom()
internal fun randomId(length: Int, chars: String = "abcdefghijklmnopqrstuvwxyz0123456789") = String(CharArray(length) { chars[random.nextInt(chars.length)] })

/** Nepal time, which the app's "today" and "tomorrow" follow. */
internal val nepal: ZoneOffset = ZoneOffset.ofHoursMinutes(5, 45)
internal fun now(): ZonedDateTime = ZonedDateTime.now(nepal)
internal fun today(): LocalDate = now().toLocalDate()
internal val ymd: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
internal val hms: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
internal val mdy: DateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")

/** Everything the server learns while it runs. */
internal class Store {
    val users = linkedMapOf<Int, User>()
    val sessions = hashMapOf<String, Pair<Int, Long>>()
    val refreshTokens = hashMapOf<String, Int>()
    val codes = linkedMapOf<String, Pair<String, Int>>()
    val devices = linkedMapOf<String, String?>()
    val referrers = linkedMapOf<String, JsonObject>()
    val searches = hashMapOf<String, String>()
    val bookings = linkedMapOf<String, Booking>()
    val notifications = mutableListOf<Pair<Int, JsonObject>>()
    var lastId = 0
    var lastTicket = 0L
    fun nextId() = ++lastId
}

/** The routes of the app's ApiService under api/, and the two token functions at the root. */
internal object Api {
    fun route(r: Req): Any? = when ("${r.method} ${r.path}") {
        "POST registerToken" -> Accounts.registerDevice(r, true)
        "POST unreigsterUser" -> Accounts.registerDevice(r, false)
        "POST api/app/force-update" -> Accounts.appInfo(r)
        "POST api/qr-download-track" -> Accounts.referrer(r)
        "POST api/auth/login" -> Accounts.login(r)
        "POST api/auth/login/social" -> Accounts.socialLogin(r)
        "POST api/auth/login/refresh" -> Accounts.refresh(r)
        "POST api/auth/signup" -> Accounts.signUp(r)
        "POST api/register-validation" -> Accounts.validate(r)
        "POST api/verify-user" -> Accounts.verifyUser(r)
        "POST api/verify-mobile" -> Accounts.verifyMobile(r)
        "GET api/send-verification-link" -> Accounts.sendLink(r)
        "POST api/forgot-password" -> Accounts.forgotPassword(r)
        "POST api/reset-password" -> Accounts.resetPassword(r)
        "POST api/change-password" -> Accounts.changePassword(r)
        "GET api/user-profile" -> ok(Accounts.profile(r.user(true)!!))
        "PUT api/edit-profile" -> Accounts.editProfile(r)
        "GET api/get-countries" -> r.user(false).let { mapOf("success" to 1, "message" to "Success.", "data" to AirlineServer.data["countries"]) }
        "GET api/links" -> r.user(false).let { ok(AirlineServer.data["links"]) }
        "GET api/notifications" -> Accounts.notifications(r)
        "GET api/dashboard" -> Flights.dashboard(r)
        "GET api/destination-matrix" -> r.user(false).let { mapOf("success" to 1, "message" to "Success.", "data" to Flights.matrix()) }
        "GET api/destination-image" -> Flights.destinationImage(r)
        "GET api/flight-status" -> Flights.status(r)
        "GET api/flight-schedule" -> Flights.schedule(r)
        "GET api/search-flights" -> Flights.search(r)
        "POST api/passenger" -> Bookings.create(r)
        "PUT api/passenger-update" -> Bookings.passengers(r)
        "GET api/vehicle-details" -> Bookings.vehicleDetails(r)
        "POST api/vehicle" -> Bookings.vehicles(r)
        "DELETE api/vehicle-delete" -> Bookings.deleteVehicles(r)
        "POST api/booking-confirm" -> Bookings.confirm(r)
        "POST api/cancel-flight-add" -> Bookings.cancel(r)
        "GET api/payment" -> Bookings.payment(r)
        "POST api/verify-payment" -> Bookings.verify(r, false)
        "POST api/sdk-payment-verify" -> Bookings.verify(r, true)
        "GET api/ticket-history" -> Bookings.history(r)
        "GET api/ticket-detail" -> Bookings.ticketDetail(r)
        else -> fail("Not found.", 404)
    }
}
