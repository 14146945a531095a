package com.prinetia.alerts.drivers.opsgenie

import com.kstruct.gethostname4j.Hostname
import com.prinetia.alerts.enumerations.Priority
import com.prinetia.alerts.exceptions.HttpRequestException
import com.prinetia.alerts.http.OkHttpClient
import com.prinetia.alerts.models.Alert
import com.prinetia.alerts.models.AlertResponse
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import stubs.OpsGenieStub

class OpsGenieAlertsServiceTest {
  private val stub = OpsGenieStub("test-key")
  private val baseUrl = stub.start()

  private fun service(key: String = "test-key", url: String = baseUrl): OpsGenieAlertsService {
    val client = OkHttpClient()
    val service = OpsGenieAlertsService(client, OpsGenieAdapter(), OpsGenieCredentials(key))
    client.baseUrl = url
    return service
  }

  /**
   * A bounded wait, so a request that never completes fails the test instead of hanging it.
   */
  private fun <T> CompletableFuture<T>.await(): T = get(10, TimeUnit.SECONDS)

  @AfterEach
  fun stopStub() {
    stub.stop()
  }

  @Test
  fun `send delivers the alert with its source and entity`() {
    val response = service().send(Alert("Disk full", Priority.MODERATE, "92% used", tags = listOf("disk"))).await()

    val held = stub.alerts.single()
    assertEquals(listOf("Disk full", "P3", "92% used"), listOf(held.message, held.priority, held.description))
    assertEquals(listOf("disk"), held.tags)
    assertEquals(Hostname.getHostname(), held.entity)
    // The generated alias is the source, a dash, then the message in lower case with its words
    // joined by dashes.
    assertEquals("${held.source}-disk-full", held.alias)
    assertEquals(held.requestId, response.id)
  }

  @Test
  fun `alerts sent at once from several threads each keep their own body`() {
    val service = service()
    val pool = Executors.newFixedThreadPool(8)
    val messages = (1..500).map { "alert $it" }
    try {
      // Each pool task returns the service's future. The outer get waits for the task, and await
      // waits for the HTTP reply.
      messages.map { pool.submit<CompletableFuture<AlertResponse>> { service.info(it) } }.forEach { it.get().await() }
    } finally {
      pool.shutdown()
    }

    assertEquals(listOf<String>(), messages - stub.alerts.map { it.message }.toSet())
  }

  @Test
  fun `priority calls map to OpsGenie priorities`() {
    val service = service()
    service.info("i").await()
    service.low("l").await()
    service.moderate("m").await()
    service.high("h").await()
    service.critical("c").await()

    val priorities = stub.alerts.associate { it.message to it.priority }
    assertEquals(mapOf("i" to "P5", "l" to "P4", "m" to "P3", "h" to "P2", "c" to "P1"), priorities)
  }

  @Test
  fun `report sends the exception as a high priority alert`() {
    service().report(IllegalStateException("queue stalled"), listOf("worker")).await()

    val held = stub.alerts.single()
    assertEquals(listOf("IllegalStateException", "queue stalled", "P2"), listOf(held.message, held.description, held.priority))
    // Compared as sets, so the order of the tags is not part of the check.
    assertEquals(setOf("worker", "exception"), held.tags.toSet())
  }

  @Test
  fun `close closes the alert with that alias`() {
    val service = service()
    service.send(Alert("Disk full", Priority.LOW, alias = "disk")).await()

    service.close("disk").await()

    assertFalse(stub.alerts.single().open)
  }

  @Test
  fun `failures reach the caller as HttpRequestException`() {
    // The socket is closed straight after a free port is picked, so nothing is listening there and
    // the third call's connection fails.
    val freePort = ServerSocket(0).use { it.localPort }
    val failures = listOf(
      service(key = "wrong-key").critical("Down"),
      service().close("not-open"),
      service(url = "http://127.0.0.1:$freePort").critical("Down")
    )
    val causes = failures.map { assertThrows(ExecutionException::class.java) { it.await() }.cause }

    assertTrue(causes.all { it is HttpRequestException }, causes.toString())
    assertEquals("Got a failing response (HTTP 401)", causes[0]?.message)
    assertEquals("Got a failing response (HTTP 404)", causes[1]?.message)
    // None of the three calls created an alert.
    assertTrue(stub.alerts.isEmpty())
  }
}
