// Stand-in for the app's own server (recovery mail and ad policy), which is not reachable from
// here: a small HTTP server on this machine (JDK com.sun.net.httpserver). The app reaches it
// through the base URL setting R.string.server_base_url (res/values/settings.xml).
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * - `POST /api/recovery` with JSON `{"email", "password", "package_name", "locale"}`: writes the
 *   mail it would send (to `email`, holding the PIN `password`) as a file `mail-*.eml` into
 *   [outbox] and answers `{"ret":0,"message":...}`; without an address (or PIN) it answers HTTP
 *   400 with `ret` != 0 and writes nothing.
 * - `GET /api/ad_policy?...`: answers the ad policy held in this object's settings
 *   (`ad_enable`, `facebook_enable`, `facebook_id`, `admob_id`, `display_ad_delay` in hours,
 *   `ad_max_count` per day, `ad_interval` in minutes); the query is kept in [lastAdPolicyQuery].
 *
 * Port and outbox default to the system properties `vaultserver.port` (8765, as settings.xml) and
 * `vaultserver.outbox` (target/outbox); the policy's defaults can be given as system properties
 * `vaultserver.<setting>` (e.g. `-Dvaultserver.adEnable=false`) or set on the object at any time.
 */
class VaultServerStandIn(
    val port: Int = Integer.getInteger("vaultserver.port", DEFAULT_PORT),
    val outbox: File = File(System.getProperty("vaultserver.outbox", DEFAULT_OUTBOX))
) {
    @Volatile var adEnable: Boolean = booleanProperty("adEnable", true)
    @Volatile var facebookEnable: Boolean = booleanProperty("facebookEnable", false)
    @Volatile var facebookId: String = System.getProperty("vaultserver.facebookId", "STAND_IN_FACEBOOK_PLACEMENT_ID")
    @Volatile var admobId: String = System.getProperty("vaultserver.admobId", "STAND_IN_ADMOB_AD_UNIT_ID")
    @Volatile var displayAdDelay: Int = Integer.getInteger("vaultserver.displayAdDelay", 0)
    @Volatile var adMaxCount: Int = Integer.getInteger("vaultserver.adMaxCount", 5000)
    @Volatile var adInterval: Int = Integer.getInteger("vaultserver.adInterval", 0)

    @Volatile var lastAdPolicyQuery: Map<String, String>? = null
        private set

    private val gson = Gson()
    private val mailCount = AtomicInteger()
    private var server: HttpServer? = null

    /** The port actually listened on (differs from [port] when that is 0). */
    val boundPort: Int get() = server?.address?.port ?: port

    @Synchronized
    fun start(): VaultServerStandIn {
        if (server == null) {
            outbox.mkdirs()
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                createContext("/api/recovery") { exchange -> handle(exchange) { recovery(it) } }
                createContext("/api/ad_policy") { exchange -> handle(exchange) { adPolicy(it) } }
                start()
            }
        }
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The mails written so far, oldest first. */
    fun sentMails(): List<File> =
        (outbox.listFiles { f -> f.name.startsWith("mail-") && f.name.endsWith(".eml") } ?: emptyArray())
            .sortedBy { it.name }

    private fun recovery(exchange: HttpExchange): Pair<Int, Any> {
        if (exchange.requestMethod != "POST") {
            return 405 to mapOf("ret" to 405, "message" to "POST expected")
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val request = try {
            gson.fromJson(body, JsonObject::class.java)
        } catch (e: Exception) {
            null
        } ?: return 400 to mapOf("ret" to 1, "message" to "bad request")
        val email = request.text("email")
        val pin = request.text("password")
        if (email.isEmpty()) {
            return 400 to mapOf("ret" to 1, "message" to "no recovery address")
        }
        if (pin.isEmpty()) {
            return 400 to mapOf("ret" to 2, "message" to "no PIN")
        }
        writeMail(email, pin, request.text("package_name"))
        return 200 to mapOf("ret" to 0, "message" to "mail sent to $email")
    }

    private fun writeMail(email: String, pin: String, packageName: String) {
        outbox.mkdirs()
        val name = String.format("mail-%013d-%04d.eml", System.currentTimeMillis(), mailCount.incrementAndGet())
        val text = "To: $email\r\n" +
            "From: no-reply@calculator-vault.invalid\r\n" +
            "Subject: Your Calculator Vault PIN\r\n" +
            "Date: ${Date()}\r\n" +
            "\r\n" +
            "Your PIN is: $pin\r\n" +
            "Type it on the calculator and press % to open your vault.\r\n" +
            (if (packageName.isNotEmpty()) "($packageName)\r\n" else "")
        // Written under a temporary name first, so a reader never sees half a mail.
        val tmp = File(outbox, "$name.tmp")
        tmp.writeText(text)
        tmp.renameTo(File(outbox, name))
    }

    private fun adPolicy(exchange: HttpExchange): Pair<Int, Any> {
        lastAdPolicyQuery = parseQuery(exchange.requestURI.rawQuery)
        return 200 to mapOf(
            "ad_enable" to adEnable,
            "facebook_enable" to facebookEnable,
            "facebook_id" to facebookId,
            "admob_id" to admobId,
            "display_ad_delay" to displayAdDelay,
            "ad_max_count" to adMaxCount,
            "ad_interval" to adInterval
        )
    }

    private fun handle(exchange: HttpExchange, handler: (HttpExchange) -> Pair<Int, Any>) {
        try {
            val (status, answer) = try {
                handler(exchange)
            } catch (e: Exception) {
                500 to mapOf("ret" to 500, "message" to e.toString())
            }
            val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            exchange.close()
        }
    }

    private fun JsonObject.text(name: String): String {
        val element = get(name)
        return if (element == null || element.isJsonNull) "" else element.asString.trim()
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        (rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate { part ->
            val key = part.substringBefore('=')
            val value = part.substringAfter('=', "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        const val DEFAULT_PORT = 8765
        const val DEFAULT_OUTBOX = "target/outbox"

        private fun booleanProperty(name: String, default: Boolean): Boolean =
            System.getProperty("vaultserver.$name")?.toBoolean() ?: default

        /** Runs the stand-in on its own until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = VaultServerStandIn().start()
            println("VaultServerStandIn listening on http://127.0.0.1:${server.boundPort}/, outbox ${server.outbox.absolutePath}")
        }
    }
}
