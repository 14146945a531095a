package com.prinetia.alerts.http

import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertDTO
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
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
}
