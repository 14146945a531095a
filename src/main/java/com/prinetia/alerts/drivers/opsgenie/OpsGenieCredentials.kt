/*
 * Supplies OpsGenie's Authorization header as "GenieKey <token>", which the service sets on its
 * client.
 */
package com.prinetia.alerts.drivers.opsgenie

import com.prinetia.alerts.models.Credentials

class OpsGenieCredentials(
  private val authToken: String,
) : Credentials {
  override fun getAuthHeaders(): List<Pair<String, String>> {
    return listOf(
      "Authorization" to "GenieKey $authToken"
    )
  }
}
