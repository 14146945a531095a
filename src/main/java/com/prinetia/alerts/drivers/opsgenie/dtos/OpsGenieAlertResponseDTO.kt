/*
 * Response body returned after an alert request, deserialized from JSON.
 */
package com.prinetia.alerts.drivers.opsgenie.dtos

import com.prinetia.alerts.http.DTO

data class OpsGenieAlertResponseDTO(
        val result: String,
        val took: Float,
        val requestId: String
) : DTO
