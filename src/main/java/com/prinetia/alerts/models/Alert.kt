/*
 * Holds one alert: message and priority must be given, and every other field defaults to null,
 * except tags, which defaults to an empty list.
 */
package com.prinetia.alerts.models

import com.prinetia.alerts.enumerations.Priority

data class Alert(
    val message: String,
    val priority: Priority,
    val description: String? = null,
    val alias: String? = null,
    val tags: List<String> = listOf(),
    val hostname: String? = null,
    val appName: String? = null
)
