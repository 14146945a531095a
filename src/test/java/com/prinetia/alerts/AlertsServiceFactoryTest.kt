/*
 * Checks that the factory returns the matching service class for each ServiceDriver, and that the
 * NULL service hands back futures that are already complete.
 */
package com.prinetia.alerts

import com.prinetia.alerts.drivers.null_.NullAlertsService
import com.prinetia.alerts.drivers.null_.NullCredentials
import com.prinetia.alerts.drivers.opsgenie.OpsGenieAlertsService
import com.prinetia.alerts.drivers.opsgenie.OpsGenieCredentials
import com.prinetia.alerts.enumerations.ServiceDriver
import com.prinetia.alerts.models.AlertResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AlertsServiceFactoryTest {
  @Test
  fun `each driver gives its service and NULL answers at once`() {
    val factory = AlertsServiceFactory()
    assertTrue(factory.make(ServiceDriver.OPS_GENIE, OpsGenieCredentials("key")) is OpsGenieAlertsService)

    val nullService = factory.make(ServiceDriver.NULL, NullCredentials())
    assertTrue(nullService is NullAlertsService)
    // getNow(null) gives null for a future that is still pending, so this equality holds only if
    // critical returned an already completed future holding AlertResponse("0", 0f).
    assertEquals(AlertResponse("0", 0f), nullService.critical("Down").getNow(null))
    assertEquals(AlertResponse("0", 0f), nullService.close("any").getNow(null))
  }
}
