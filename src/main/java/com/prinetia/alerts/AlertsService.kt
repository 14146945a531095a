/*
 * Declares the alerting contract: send posts a built alert, close resolves one by alias, and the
 * other methods build an alert at a fixed level. Each returns a future instead of blocking.
 */
package com.prinetia.alerts

import com.prinetia.alerts.models.Alert
import com.prinetia.alerts.models.AlertResponse
import java.util.concurrent.CompletableFuture

interface AlertsService {
    fun send(alert: Alert): CompletableFuture<AlertResponse>
    fun close(alias: String): CompletableFuture<AlertResponse>

    /**
     * Implementations may not restate these defaults, so they apply through every implementation.
     */
    fun report(exception: Exception, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
    fun info(message: String, description: String? = null, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
    fun low(message: String, description: String? = null, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
    fun moderate(message: String, description: String? = null, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
    fun high(message: String, description: String? = null, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
    fun critical(message: String, description: String? = null, tags: List<String> = listOf()): CompletableFuture<AlertResponse>
}
