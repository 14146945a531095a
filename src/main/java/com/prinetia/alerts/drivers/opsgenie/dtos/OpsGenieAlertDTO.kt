package com.prinetia.alerts.drivers.opsgenie.dtos

import com.prinetia.alerts.http.DTO

/**
 * Data transfer object for an OpsGenie alert request.
 *
 * @property message a text field that is intended to be used as a short description of the alert.
 * @property priority the priority level of the alert.
 * @property description in case the message is not enough to describe the alert, a description field can be added.
 * @property alias client-defined identifier of the alert.
 * @property tags tags of the alert.
 * @property source field indicating the source of the alert.
 * @property entity field to Specify the domain or the host that this is related to.
 */
data class OpsGenieAlertDTO(
        val message: String,
        val priority: String,
        val description: String?,
        val alias: String?,
        val tags: List<String>,
        val source: String,
        val entity: String
) : DTO
