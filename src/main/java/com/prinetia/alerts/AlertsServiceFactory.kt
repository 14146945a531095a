/*
 * Picks an alerts implementation for a driver; the when must cover every ServiceDriver value, and
 * the NULL branch ignores the credentials.
 */
package com.prinetia.alerts

import com.prinetia.alerts.drivers.null_.NullAlertsService
import com.prinetia.alerts.drivers.opsgenie.OpsGenieAdapter
import com.prinetia.alerts.drivers.opsgenie.OpsGenieAlertsService
import com.prinetia.alerts.enumerations.ServiceDriver
import com.prinetia.alerts.http.OkHttpClient
import com.prinetia.alerts.models.Credentials

class AlertsServiceFactory() {
  fun make(driver: ServiceDriver, credentials: Credentials): AlertsService {
    return when (driver) {
      ServiceDriver.OPS_GENIE -> {
        // Each call builds a new HTTP client, which the service then configures.
        OpsGenieAlertsService(OkHttpClient(), OpsGenieAdapter(), credentials)
      }
      ServiceDriver.NULL -> NullAlertsService()
    }
  }
}
