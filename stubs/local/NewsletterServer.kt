// Small working replacement of the newsletter web service that com.dorrerex.allpassnewsletter.Newsletters calls: a
// loopback HTTP server for the app's settings newsletters_info_url (GET /newsletters/apps/<appId>, answering
// {"data": {"newsletterId": ...}}) and newsletters_url (POST /newsletters/subscribe with the sign-up as flat JSON,
// answering {"success": true} once it is recorded). Both want "Authorization: Basic base64(key)", the app's
// newsletter_api_key. Tests call NewsletterServer.start(); a run starts main (see README).
package local

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections

object NewsletterServer {
    const val PORT = 8180

    /** Every sign-up the servers of this process have recorded, as the fields that were posted. */
    val subscriptions: MutableList<Map<String, String>> = Collections.synchronizedList(mutableListOf())

    /** Serves on 127.0.0.1:[port]; every app id looks up [newsletterIds]. A wrong key gets 401, a body without an
     * e-mail address or newsletters 400. */
    fun start(port: Int = PORT, newsletterIds: String = "1", apiKey: String = "local-dev-key"): HttpServer {
        val authorization = "Basic " + Base64.getEncoder().encodeToString(apiKey.toByteArray())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/newsletters/") { exchange ->
            try {
                val path = exchange.requestURI.path.removePrefix("/newsletters/")
                when {
                    exchange.requestHeaders.getFirst("Authorization") != authorization ->
                        exchange.reply(401, mapOf("success" to false, "message" to "unauthorized"))
                    exchange.requestMethod == "GET" && path.startsWith("apps/") ->
                        exchange.reply(200, mapOf("data" to mapOf("newsletterId" to newsletterIds)))
                    exchange.requestMethod == "POST" && path == "subscribe" -> {
                        val fields = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString())
                            .asJsonObject.entrySet().associate { it.key to it.value.asString }
                        if (fields["emailAddress"].isNullOrBlank() || fields["newsletters"].isNullOrBlank()) {
                            exchange.reply(400, mapOf("success" to false, "message" to "emailAddress and newsletters are required"))
                        } else {
                            subscriptions += fields
                            exchange.reply(200, mapOf("success" to true))
                        }
                    }
                    else -> exchange.reply(404, mapOf("success" to false, "message" to "no such endpoint"))
                }
            } finally {
                exchange.close()
            }
        }
        server.start()
        return server
    }

    private fun HttpExchange.reply(code: Int, body: Any) {
        val bytes = Gson().toJson(body).toByteArray()
        responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.write(bytes)
    }
}

/** Arguments: [port] [newsletter ids every app looks up]. */
fun main(args: Array<String>) {
    val server = NewsletterServer.start(args.getOrNull(0)?.toInt() ?: NewsletterServer.PORT, args.getOrNull(1) ?: "1")
    println("Newsletter service on http://127.0.0.1:${server.address.port}/newsletters/")
}
