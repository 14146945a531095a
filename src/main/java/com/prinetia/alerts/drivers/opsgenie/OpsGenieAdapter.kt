/*
 * Turns a generic alert into the OpsGenie request body, and the reply back into a generic
 * response. Missing values are filled in a chain: the hostname from the local machine, the app
 * name from the hostname, and the alias from the app name and message.
 */
package com.prinetia.alerts.drivers.opsgenie

import com.kstruct.gethostname4j.Hostname
import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertDTO
import com.prinetia.alerts.drivers.opsgenie.dtos.OpsGenieAlertResponseDTO
import com.prinetia.alerts.enumerations.Priority
import com.prinetia.alerts.models.Alert
import com.prinetia.alerts.models.AlertResponse

class OpsGenieAdapter() {
  fun convertAlertToDTO(alert: Alert): OpsGenieAlertDTO {
    val hostname = alert.hostname ?: Hostname.getHostname()
    val appName = alert.appName ?: determineAppName(hostname)
    val alias = alert.alias ?: generateAlias(appName, alert.message)
    return OpsGenieAlertDTO(
      message = alert.message,
      priority = mapToOpsGeniePriority(alert.priority),
      description = alert.description,
      alias = alias,
      tags = alert.tags,
      entity = hostname,
      source = appName
    )
  }

  /**
   * The when must list every Priority, so a new level will not compile until it is mapped here.
   */
  fun mapToOpsGeniePriority(priority: Priority): String {
    return when (priority) {
      Priority.INFO -> "P5"
      Priority.LOW -> "P4"
      Priority.MODERATE -> "P3"
      Priority.HIGH -> "P2"
      Priority.CRITICAL -> "P1"
    }
  }

  fun convertResponse(response: OpsGenieAlertResponseDTO): AlertResponse {
    return AlertResponse(
      id = response.requestId,
      timeTaken = response.took
    )
  }

  private fun determineAppName(hostname: String): String {
    // Hostnames following the naming standard carry the app name in their second and third dash-separated parts;
    // any other hostname is used as is.
    if (isPrinetiaHostname(hostname)) {
      // Example: "web-shop-api-eu-01" splits into five parts, and parts 1 and 2 give "shop-api".
      return hostname.split("-").subList(1, 3).joinToString("-")
    }
    return hostname
  }

  private fun generateAlias(appName: String, message: String): String {
    // Example: app "shop-api" with message "Disk full: /var!" gives "shop-api-disk-full-var"; a
    // message of only punctuation gives just the app name, so all such messages share one alias.
    val sanitizedMsg = message.replace(Regex("[^\\w\\s]+"), "")
      .replace(Regex("\\s+"), "-")
      .trim('-')
      .toLowerCase()
    return if (sanitizedMsg.isBlank()) appName else "$appName-$sanitizedMsg"
  }

  private fun isPrinetiaHostname(hostname: String): Boolean {
    return hostname.count { it == '-' } == 4
  }
}
