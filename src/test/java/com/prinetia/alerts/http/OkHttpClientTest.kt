package com.prinetia.alerts.http

import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertDTO
import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertResponseDTO
import com.prinetia.alerts.exceptions.HttpRequestException
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import stubs.OpsGenieStub

class OkHttpClientTest {
  @Test
  fun `post without a response type completes when the server answers JSON`() {
    val stub = OpsGenieStub("key")
    val client = OkHttpClient()
    client.baseUrl = stub.start()
    client.setHeader("Authorization", "GenieKey key")
    try {
      val payload = OpsGenieAlertDTO("Down", "P1", null, "down", listOf(), "app", "host")
      assertNull(client.post("/v2/alerts", payload).get(10, TimeUnit.SECONDS))
      assertEquals("down", stub.alerts.single().alias)
    } finally {
      stub.stop()
    }
  }

  @Test
  fun `a successful response that is not JSON fails the future`() {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { it.use { exchange ->
      exchange.sendResponseHeaders(200, 0)
      exchange.responseBody.write("<html>Maintenance</html>".toByteArray())
    } }
    server.start()
    val client = OkHttpClient()
    client.baseUrl = "http://127.0.0.1:${server.address.port}"
    try {
      val failure = assertThrows(ExecutionException::class.java) {
        // Asking for OpsGenieAlertResponseDTO makes the client parse the HTML as JSON, which fails
        // the future.
        client.post("/v2/alerts", OpsGenieAlertResponseDTO::class).get(10, TimeUnit.SECONDS)
      }
      assertInstanceOf(HttpRequestException::class.java, failure.cause)
    } finally {
      server.stop(0)
    }
  }
}
