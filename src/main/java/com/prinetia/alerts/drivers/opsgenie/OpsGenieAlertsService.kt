/*
 * Sends alerts to the OpsGenie REST API through the injected HTTP client, which the constructor
 * sets up once. The level helpers and report build an Alert with no alias and pass it to send,
 * where the adapter fills in the alias, hostname and app name; replies are mapped back to
 * AlertResponse.
 */
package com.prinetia.alerts.drivers.opsgenie

import com.google.gson.FieldNamingPolicy
import com.prinetia.alerts.AlertsService
import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertResponseDTO
import com.prinetia.alerts.enumerations.Priority
import com.prinetia.alerts.http.HttpClient
import com.prinetia.alerts.models.Alert
import com.prinetia.alerts.models.AlertResponse
import com.prinetia.alerts.models.Credentials
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class OpsGenieAlertsService(
  private val client: HttpClient,
  private val adapter: OpsGenieAdapter,
  credentials: Credentials,
) : AlertsService {
  init {
    client.baseUrl = "https://api.opsgenie.com"
    client.setConnectTimeout(20, TimeUnit.SECONDS)
    for ((name, value) in credentials.getAuthHeaders()) {
      client.setHeader(name, value)
    }
    // Gson's IDENTITY policy keeps the DTO field names unchanged in the JSON.
    client.setNamingPolicy(FieldNamingPolicy.IDENTITY)
  }

  override fun send(alert: Alert): CompletableFuture<AlertResponse> {
    val payload = adapter.convertAlertToDTO(alert)
    val request = client.post("/v2/alerts", payload, OpsGenieAlertResponseDTO::class)
    // thenApplyAsync with no executor runs the conversion on the common ForkJoinPool; if the
    // request fails, the conversion is skipped and the future completes exceptionally.
    return request.thenApplyAsync(adapter::convertResponse)
  }

  override fun close(alias: String): CompletableFuture<AlertResponse> {
    // Sends no body; the identifierType parameter makes OpsGenie read the path segment as an
    // alias, so the alias must match the one send produced.
    val request = client.post("/v2/alerts/$alias/close?identifierType=alias", OpsGenieAlertResponseDTO::class)
    return request.thenApplyAsync(adapter::convertResponse)
  }

  override fun report(exception: Exception, tags: List<String>): CompletableFuture<AlertResponse> {
    // simpleName is null for anonymous classes, hence the fallback; the exception message, which
    // may be null, becomes the description.
    val message = exception::class.simpleName ?: "Exception"
    val description = exception.message
    // union yields a set, so duplicate tags collapse and "exception" appears once, added after the
    // caller's tags when it is absent.
    val tagsToSend = tags union listOf("exception")
    return buildAndSend(message, Priority.HIGH, description, null, tagsToSend.toList())
  }

  override fun info(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return buildAndSend(message, Priority.INFO, description, null, tags)
  }

  override fun low(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return buildAndSend(message, Priority.LOW, description, null, tags)
  }

  override fun moderate(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return buildAndSend(message, Priority.MODERATE, description, null, tags)
  }

  override fun high(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return buildAndSend(message, Priority.HIGH, description, null, tags)
  }

  override fun critical(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return buildAndSend(message, Priority.CRITICAL, description, null, tags)
  }

  private fun buildAndSend(
    message: String,
    priority: Priority,
    description: String?,
    alias: String?,
    tags: List<String>
  ): CompletableFuture<AlertResponse> {
    val alert = Alert(message, priority, description, alias, tags)
    return send(alert)
  }
}
