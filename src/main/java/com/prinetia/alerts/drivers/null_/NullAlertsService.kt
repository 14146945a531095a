/*
 * Implements every alert method as a no-op that ignores its arguments, skips all network work and
 * returns an already completed future, so callers can run with alerting switched off.
 */
package com.prinetia.alerts.drivers.null_

import com.prinetia.alerts.AlertsService
import com.prinetia.alerts.models.Alert
import com.prinetia.alerts.models.AlertResponse
import java.util.concurrent.CompletableFuture

class NullAlertsService() : AlertsService {
  /**
   * Never fails, so error handlers that callers attach never run.
   */
  override fun send(alert: Alert): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun close(alias: String): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun report(exception: Exception, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun info(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun low(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun moderate(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun high(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  override fun critical(message: String, description: String?, tags: List<String>): CompletableFuture<AlertResponse> {
    return emptySuccess()
  }

  /**
   * Returns a fresh completed future on each call, holding id "0" and time 0, so thenApply stages
   * chained on it run at once on the calling thread.
   */
  private fun emptySuccess(): CompletableFuture<AlertResponse> {
    return CompletableFuture.completedFuture(AlertResponse("0", 0f))
  }
}
