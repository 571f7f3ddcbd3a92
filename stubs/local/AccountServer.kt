// Stand-in for the account ("AllPass") sign-in web service: a plain loopback HTTP server with the endpoints
// that networking/RemoteApiService calls, keeping its users in memory.
package local

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

/** start is kept in an object so that other loopback servers in this package can have their own. */
object AccountServer {
    /**
     * Serves api/users/... on 127.0.0.1:[port] (0 picks a free port). Sign-up and sign-in answer a custom token shaped
     * like a JWT whose "uid" claim is "allpass-<userId>", which the Firebase Auth stand-in accepts. A wrong password
     * gets 401, an e-mail already taken 409, an unknown user 404. Each server keeps its own users.
     */
    fun start(port: Int = 8181): HttpServer {
        val accounts = mutableListOf<Account>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/api/users/") { exchange ->
            try {
                val path = exchange.requestURI.path.removePrefix("/api/users/")
                synchronized(accounts) {
                    when {
                        path == "sign-in/jwt" -> {
                            val form = formParts(exchange)
                            val account = accounts.find { it.email.equals(form["UsernameOrEmail"], true) }
                            if (account != null && account.password == form["Password"]) exchange.reply(200, tokenFor(account))
                            else exchange.reply(401, "Wrong e-mail or password")
                        }
                        path == "sign-up/jwt" -> {
                            val form = formParts(exchange)
                            val email = form["EmailAddress"].orEmpty()
                            val password = form["Password"].orEmpty()
                            if (email.isBlank() || password.isEmpty()) exchange.reply(400, "E-mail and password are required")
                            else if (accounts.any { it.email.equals(email, true) }) exchange.reply(409, "E-mail already taken")
                            else Account(1001 + accounts.size, email, password, form["FirstName"], form["LastName"]).let {
                                accounts += it
                                exchange.reply(200, tokenFor(it))
                            }
                        }
                        path == "admin-change-password" || path == "update-password" -> {
                            val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
                            val account = accounts.find { it.userId == body["userId"].asInt }
                            if (account == null) exchange.reply(404, "No such user")
                            else if (path == "update-password" && account.password != body["oldPassword"].asString)
                                exchange.reply(401, "Wrong password")
                            else {
                                account.password = body["newPassword"].asString
                                exchange.reply(200, Gson().toJson(mapOf("data" to if (path == "update-password") userJson(account) else true)))
                            }
                        }
                        exchange.requestMethod == "GET" -> {
                            val account = accounts.find { it.email.equals(path, true) }
                            if (account == null) exchange.reply(404, "No such user")
                            else exchange.reply(200, Gson().toJson(mapOf("data" to userJson(account))))
                        }
                        else -> exchange.reply(404, "No such endpoint")
                    }
                }
            } finally {
                exchange.close()
            }
        }
        server.start()
        return server
    }

    private class Account(val userId: Int, val email: String, var password: String, val firstName: String?,
        val lastName: String?)

    private fun userJson(account: Account) = mapOf("userId" to account.userId, "emailAddress" to account.email,
        "username" to account.email, "firstName" to account.firstName, "lastName" to account.lastName)

    private fun tokenFor(account: Account): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"uid":"allpass-${account.userId}"}""".toByteArray()) + "."
    }

    /** The text parts of a multipart/form-data body, by name. */
    private fun formParts(exchange: HttpExchange): Map<String, String> {
        val boundary = "--" + exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=").trim('"')
        return exchange.requestBody.readBytes().decodeToString().split(boundary).mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
            name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
        }.toMap()
    }

    private fun HttpExchange.reply(code: Int, text: String) {
        val bytes = text.toByteArray()
        responseHeaders.set("Content-Type", if (text.startsWith("{")) "application/json" else "text/plain")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.write(bytes)
    }
}

/** Starts the server on the port given as the first argument, by default 8181, and keeps it running. */
fun main(args: Array<String>) {
    val server = AccountServer.start(args.firstOrNull()?.toInt() ?: 8181)
    println("Account service stand-in on http://127.0.0.1:${server.address.port}/api/")
}
