// Small working replacement of the app-resources web service that com.dorrerex.tools.appresources.AppResources
// reads (R.string.app_resources_base_url): a loopback HTTP server that answers GET /app-resources with the JSON
// document it holds ({"newsletterId": ..., "resources": {"<os>": {"<key>": value}}}), for requests carrying
// "Authorization: Bearer base64(key)". Tests call AppResourcesServer.start(); a run starts main (see README).
package local

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64

object AppResourcesServer {
    const val PORT = 8182
    const val PATH = "/app-resources"
    const val EMPTY_DOCUMENT = "{\"resources\":{}}"

    /** Serves [document] to requests that carry [apiKey] (the app's R.string.app_resources_api_key). */
    fun start(port: Int = PORT, document: String = EMPTY_DOCUMENT, apiKey: String = "local-dev-key"): HttpServer {
        val authorization = "Bearer " + Base64.getEncoder().encodeToString(apiKey.toByteArray())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext(PATH) { exchange ->
            val (status, body) = when {
                exchange.requestMethod != "GET" -> 405 to "{\"error\":\"method not allowed\"}"
                exchange.requestHeaders.getFirst("Authorization") != authorization -> 401 to "{\"error\":\"unauthorized\"}"
                else -> 200 to document
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }
}

/** Arguments: [path of the JSON document to serve] [port]. */
fun main(args: Array<String>) {
    val document = args.getOrNull(0)?.let { File(it).readText() } ?: AppResourcesServer.EMPTY_DOCUMENT
    val server = AppResourcesServer.start(args.getOrNull(1)?.toInt() ?: AppResourcesServer.PORT, document)
    println("App resources service on http://127.0.0.1:${server.address.port}${AppResourcesServer.PATH}")
}
