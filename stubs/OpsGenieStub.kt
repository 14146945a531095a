// Stand-in for OpsGenie's Alert API, not the real service: a small HTTP server on 127.0.0.1 that
// answers the two calls this library makes, for its tests and its example. It keeps alerts in memory.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID

class OpsGenieStub(private val apiKey: String) {
  data class StoredAlert(
    val message: String,
    val priority: String,
    val description: String?,
    val alias: String?,
    val tags: List<String>,
    val source: String?,
    val entity: String?,
    var requestId: String,
    var count: Int = 1,
    var open: Boolean = true
  )

  private class AlertBody(
    val message: String?,
    val priority: String?,
    val description: String?,
    val alias: String?,
    val tags: List<String>?,
    val source: String?,
    val entity: String?
  )

  private val gson = Gson()
  private val held = mutableListOf<StoredAlert>()
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

  val alerts: List<StoredAlert>
    get() = synchronized(held) { held.toList() }

  fun start(): String {
    server.createContext("/v2/alerts") { exchange -> exchange.use { handle(it) } }
    server.start()
    return "http://127.0.0.1:${server.address.port}"
  }

  fun stop() {
    server.stop(0)
  }

  private fun handle(exchange: HttpExchange) {
    val started = System.nanoTime()
    val requestId = UUID.randomUUID().toString()
    val path = exchange.requestURI.path
    val closing = Regex("/v2/alerts/([^/]+)/close").matchEntire(path)
    val status = synchronized(held) {
      when {
        // Every method other than POST gets 404 here, unlike OpsGenie's Alert API, which also
        // answers GET requests on /v2/alerts, such as listing alerts.
        exchange.requestMethod != "POST" -> 404
        exchange.requestHeaders.getFirst("Authorization") != "GenieKey $apiKey" -> 401
        path == "/v2/alerts" -> create(exchange, requestId)
        closing != null && exchange.requestURI.query == "identifierType=alias" -> close(closing.groupValues[1])
        else -> 404
      }
    }
    if (status != 202) {
      exchange.sendResponseHeaders(status, -1)
      return
    }
    val took = (System.nanoTime() - started) / 1e9
    val answer = gson.toJson(mapOf("result" to "Request will be processed", "took" to took, "requestId" to requestId))
    val bytes = answer.toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  private fun create(exchange: HttpExchange, requestId: String): Int {
    val body = runCatching { gson.fromJson(exchange.requestBody.reader(), AlertBody::class.java) }.getOrNull()
    val message = body?.message
    val priority = body?.priority
    // A missing priority gives 422 here, unlike OpsGenie's Alert API, where priority is optional
    // and defaults to P3.
    if (message.isNullOrBlank() || priority == null || !priority.matches(Regex("P[1-5]"))) {
      return 422
    }
    val same = held.find { it.open && it.alias != null && it.alias == body.alias }
    if (same != null) {
      same.count++
      same.requestId = requestId
    } else {
      held += StoredAlert(
        message, priority, body.description, body.alias, body.tags ?: listOf(), body.source, body.entity, requestId
      )
    }
    return 202
  }

  private fun close(alias: String): Int {
    val alert = held.find { it.open && it.alias == alias } ?: return 404
    alert.open = false
    return 202
  }
}
