/*
 * Credentials that add no auth headers to any request.
 */
package com.prinetia.alerts.drivers.null_

import com.prinetia.alerts.models.Credentials

class NullCredentials(): Credentials {
  override fun getAuthHeaders(): List<Pair<String, String>> {
    return emptyList()
  }
}
