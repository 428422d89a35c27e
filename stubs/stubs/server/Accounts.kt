// Part of the airline server's stand-in: users, passwords, tokens, verification codes, devices and notifications.
package stubs.server

import java.security.MessageDigest

internal class User(val id: Int, var email: String?, var phone: String?, var countryCode: String?, var password: String) {
    var fullName: String? = null
    var title: String? = null
    var gender: String? = null
    var country: String? = null
    var skyClub: String? = null
    var documentType: String? = null
    var documentNumber: String? = null
    var profileVerified = 0
    var phoneVerified = 0
}

internal object Accounts {
    /** Access tokens live a day; the app reads expiresIn as milliseconds. */
    private const val tokenLifetime = 24 * 60 * 60 * 1000L
    val email = Regex("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$")
    val phone = Regex("^\\d{7,15}$")
    private val name = Regex("^[\\p{L} .'-]{2,60}$")
    private val st get() = AirlineServer.st

    fun seed() = AirlineServer.data.list("users").forEach {
        add(it.s("email"), it.s("phone"), it.s("countryCode"), it.s("password")!!).apply {
            fullName = it.s("fullName"); title = it.s("title"); gender = it.s("gender"); country = it.s("country")
            profileVerified = 1; phoneVerified = 1
        }
    }

    private fun add(mail: String?, phoneNo: String?, code: String?, password: String) =
        User(st.nextId(), mail, phoneNo, code, hash(password)).also { st.users[it.id] = it }

    private fun hash(password: String) = MessageDigest.getInstance("SHA-256").digest("yeti:$password".toByteArray())
        .joinToString("") { "%02x".format(it) }

    private fun country(code: String?) = AirlineServer.data.list("countries").firstOrNull { it.s("countryCode") == code }

    fun lastCode(who: String, kind: String): String? = st.codes.entries.lastOrNull { (_, v) ->
        v.first == kind && st.users[v.second]?.let { it.email.equals(who, true) || it.phone == who } == true
    }?.key

    /** Makes a one-time code and "sends" its link, printed where the start command shows it. */
    private fun sendCode(u: User, kind: String): String {
        val code = randomId(24)
        st.codes[code] = kind to u.id
        println("[airline-server] to ${if (kind == "verify-mobile") u.phone else u.email ?: u.phone}: ${AirlineServer.data.s("linkBase")}$kind/$code")
        return code
    }

    private fun useCode(code: String?, kind: String): User {
        val entry = st.codes[code.orEmpty()]?.takeIf { it.first == kind }
            ?: fail("This link is invalid or has already been used.")
        st.codes.remove(code)
        return st.users.getValue(entry.second)
    }

    private fun tokens(u: User, refresh: String = randomId(40)): Map<String, Any> {
        val access = randomId(40)
        st.sessions[access] = u.id to System.currentTimeMillis() + tokenLifetime
        st.refreshTokens[refresh] = u.id
        return mapOf("tokenType" to "Bearer", "accessToken" to access, "refreshToken" to refresh, "expiresIn" to tokenLifetime)
    }

    fun login(r: Req): Any {
        val username = r.s("username")?.trim().orEmpty()
        val password = r.s("password").orEmpty()
        need(username.isNotEmpty() && password.isNotEmpty(), "Please enter your username and password.")
        val u = st.users.values.firstOrNull { it.email.equals(username, true) || it.phone == username }
        need(u != null && u.password == hash(password), "These credentials do not match our records.", 401)
        return ok(tokens(u!!), "Logged in successfully.")
    }

    /** Social tokens come from the sign-in stand-in as "<provider>:<email>"; a new e-mail makes a user. */
    fun socialLogin(r: Req): Any {
        val provider = r.s("socialLoginType")
        val mail = r.s("socialAccessToken").orEmpty().substringAfter("$provider:", "")
        need(provider in listOf("facebook", "google") && email.matches(mail), "The $provider sign-in could not be verified.", 401)
        val u = st.users.values.firstOrNull { it.email.equals(mail, true) }
            ?: add(mail, null, null, randomId(16)).apply { fullName = mail.substringBefore('@'); profileVerified = 1 }
        return ok(tokens(u), "Logged in successfully.")
    }

    /** A refresh token stays usable, since the app's tabs may refresh with it at the same time. */
    fun refresh(r: Req): Any {
        val token = r.s("refreshToken").orEmpty()
        val id = st.refreshTokens[token] ?: fail("Your session has expired. Please log in again.", 401)
        return ok(tokens(st.users.getValue(id), token), "Token refreshed.")
    }

    private fun checkEmail(mail: String?, self: User? = null) {
        need(mail != null && email.matches(mail), "Please enter a valid email address.")
        need(st.users.values.none { it !== self && it.email.equals(mail, true) }, "The email has already been taken.")
    }

    private fun checkPhone(number: String?, code: String?, self: User? = null) {
        need(number != null && phone.matches(number), "Please enter a valid phone number.")
        need(country(code) != null, "Please choose the country of your phone number.")
        need(st.users.values.none { it !== self && it.phone == number && it.countryCode == code }, "The phone has already been taken.")
    }

    private fun checkName(full: String?) = need(full != null && name.matches(full.trim()), "Please enter your full name.")

    private fun checkPassword(password: String?) = need((password?.length ?: 0) >= 6, "The password must be at least 6 characters.")

    /** Checks each field the sign-up step sends. */
    fun validate(r: Req): Any {
        val b = r.body
        need(listOf("email", "phone", "fullName", "password").any { b.has(it) }, "Nothing to validate.")
        if (b.has("email")) checkEmail(b.s("email"))
        if (b.has("phone")) checkPhone(b.s("phone"), b.s("countryCode"))
        if (b.has("fullName")) checkName(b.s("fullName"))
        if (b.has("password")) checkPassword(b.s("password"))
        return ok(null, "Valid.")
    }

    fun signUp(r: Req): Any {
        val mail = r.s("email")?.trim()?.takeIf { it.isNotEmpty() }
        val number = r.s("phone")?.trim()?.takeIf { it.isNotEmpty() }
        checkName(r.s("fullName"))
        need(mail != null || number != null, "Please enter your email or phone number.")
        mail?.let { checkEmail(it) }
        number?.let { checkPhone(it, r.s("countryCode")) }
        checkPassword(r.s("password"))
        val u = add(mail, number, if (number != null) r.s("countryCode") else null, r.s("password")!!)
        u.fullName = r.s("fullName")!!.trim()
        u.country = country(r.s("countryCode"))?.s("name")
        if (mail != null) sendCode(u, "verify-user")
        if (number != null) sendCode(u, "verify-mobile")
        return ok(null, "Please check your email/sms for verification link.")
    }

    fun verifyUser(r: Req): Any {
        useCode(r.s("code"), "verify-user").profileVerified = 1
        return ok(null, "User verified successfully.")
    }

    fun verifyMobile(r: Req): Any {
        val u = r.user(true)!!
        val owner = st.codes[r.s("confirmationCode").orEmpty()]?.second
        need(owner == null || owner == u.id, "This link belongs to another account.")
        useCode(r.s("confirmationCode"), "verify-mobile").phoneVerified = 1
        return ok(null, "Phone number verified successfully.")
    }

    fun sendLink(r: Req): Any {
        val u = r.user(true)!!
        return when (r.s("type")) {
            "phone" -> {
                need(!u.phone.isNullOrEmpty(), "Please add a phone number to your profile first.")
                need(u.phoneVerified != 1, "Your phone number is already verified.")
                sendCode(u, "verify-mobile")
                ok(null, "A verification link has been sent to ${u.phone}.")
            }
            "profile" -> {
                need(!u.email.isNullOrEmpty(), "Please add an email address to your profile first.")
                need(u.profileVerified != 1, "Your email address is already verified.")
                sendCode(u, "verify-user")
                ok(null, "A verification link has been sent to ${u.email}.")
            }
            else -> fail("Unknown verification type.")
        }
    }

    fun forgotPassword(r: Req): Any {
        val mail = r.s("email")?.trim()
        need(mail != null && email.matches(mail), "Please enter a valid email address.")
        val u = st.users.values.firstOrNull { it.email.equals(mail, true) }
            ?: fail("We can't find a user with that email address.", 404)
        sendCode(u, "recover")
        return ok(null, "We have emailed your password reset link.")
    }

    fun resetPassword(r: Req): Any {
        checkPassword(r.s("newPassword"))
        need(r.s("newPassword") == r.s("confirmPassword"), "The passwords do not match.")
        useCode(r.s("code"), "recover").password = hash(r.s("newPassword")!!)
        return ok(null, "Password updated successfully.")
    }

    fun changePassword(r: Req): Any {
        val u = r.user(true)!!
        need(u.password == hash(r.s("oldPassword").orEmpty()), "The old password is incorrect.")
        checkPassword(r.s("newPassword"))
        need(r.s("newPassword") == r.s("confirmPassword"), "The passwords do not match.")
        u.password = hash(r.s("newPassword")!!)
        return ok(null, "Password changed successfully.")
    }

    fun profile(u: User): Map<String, Any?> {
        val own = st.bookings.values.filter { it.owner == u.id }
        return mapOf("userId" to u.id, "title" to u.title, "fullName" to u.fullName, "email" to u.email, "phone" to u.phone,
            "extension" to country(u.countryCode)?.s("callingCodes"), "countryCode" to u.countryCode, "country" to u.country,
            "gender" to u.gender, "profileVerified" to u.profileVerified, "phoneVerified" to u.phoneVerified,
            "skyClubMembershipNo" to u.skyClub, "documentType" to u.documentType, "documentNumber" to u.documentNumber,
            "totalBookings" to own.count { it.paid || it.status == "confirmed" },
            "totalTickets" to own.sumOf { it.tickets.size })
    }

    fun editProfile(r: Req): Any {
        val u = r.user(true)!!
        val mail = r.s("email")?.trim()?.takeIf { it.isNotEmpty() }
        val number = r.s("phone")?.trim()?.takeIf { it.isNotEmpty() }
        checkName(r.s("fullName"))
        need(mail != null || number != null, "Please enter your email or phone number.")
        mail?.let { checkEmail(it, u) }
        number?.let { checkPhone(it, r.s("countryCode"), u) }
        if (!mail.equals(u.email, true)) u.profileVerified = 0
        if (number != u.phone || (number != null && r.s("countryCode") != u.countryCode)) u.phoneVerified = 0
        u.email = mail
        u.phone = number
        u.countryCode = if (number != null) r.s("countryCode") else u.countryCode
        u.fullName = r.s("fullName")!!.trim()
        u.title = r.s("title"); u.gender = r.s("gender"); u.country = r.s("country")
        u.skyClub = r.s("skyClubMembershipNo"); u.documentType = r.s("documentType"); u.documentNumber = r.s("documentNumber")
        return ok(profile(u), "Profile updated successfully.")
    }

    /** registerToken and unreigsterUser: the device's FCM token, kept against the user id it is sent with. */
    fun registerDevice(r: Req, register: Boolean): Any {
        val token = r.s("fcmToken")
        need(!token.isNullOrBlank(), "The FCM token is missing.", 400)
        if (register) st.devices[token!!] = r.s("id") else st.devices.remove(token)
        return mapOf("success" to 1, "message" to if (register) "Token registered." else "Token removed.")
    }

    fun referrer(r: Req): Any {
        need(!r.s("deviceId").isNullOrBlank(), "The device id is missing.", 400)
        st.referrers[r.s("deviceId")!!] = r.body
        return mapOf("success" to 1, "message" to "Recorded.")
    }

    fun appInfo(r: Req): Any {
        val info = AirlineServer.data.o("appInfo")!!
        val latest = info.s("latestVersion").orEmpty()
        val sent = r.s("andriodAppVersion").orEmpty()
        val parts = { v: String -> v.split('.').map { it.toIntOrNull() ?: 0 } }
        val newer = parts(latest).zip(parts(sent)).firstOrNull { it.first != it.second }?.let { it.first > it.second }
            ?: (parts(latest).size > parts(sent).size)
        return ok(mapOf("androidApplatestVersion" to latest, "androidAppUpdateMessage" to info.s("message"),
            "androidAppStrictUpdate" to (newer && info.s("strict") == "true"), "androidAppHasUpdate" to newer))
    }

    /** Notices for this user, made as its bookings move on. */
    fun notify(owner: Int?, title: String, content: String) {
        if (owner == null) return
        val notice = mapOf("id" to 1000 + st.notifications.size, "title" to title, "content" to content, "type" to "booking",
            "createdDate" to now().format(ymd), "createdTime" to now().format(hms))
        st.notifications += owner to AirlineServer.gson.toJsonTree(notice).asJsonObject
    }

    /** The general notices of the data file and this user's own, newest first. */
    fun notifications(r: Req): Any {
        val u = r.user(false)
        val own = st.notifications.filter { u != null && it.first == u.id }.map { it.second }
        val all = (AirlineServer.data.list("notifications") + own).sortedByDescending { "${it.s("createdDate")} ${it.s("createdTime")}" }
        return page(all, r.i("page"))
    }
}
