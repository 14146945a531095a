/*
 * Pairs an alert id with the time taken, kept as a Float.
 */
package com.prinetia.alerts.models

data class AlertResponse(
    val id: String,
    val timeTaken: Float
)
