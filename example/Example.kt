// The library's example: raises and closes alerts with the OPS_GENIE driver against the stand-in for
// OpsGenie's Alert API in stubs/, then calls the NULL driver once.
package example

import com.prinetia.alerts.AlertsServiceFactory
import com.prinetia.alerts.drivers.null_.NullCredentials
import com.prinetia.alerts.drivers.opsgenie.OpsGenieAdapter
import com.prinetia.alerts.drivers.opsgenie.OpsGenieAlertsService
import com.prinetia.alerts.drivers.opsgenie.OpsGenieCredentials
import com.prinetia.alerts.enumerations.Priority
import com.prinetia.alerts.enumerations.ServiceDriver
import com.prinetia.alerts.http.OkHttpClient
import com.prinetia.alerts.models.Alert
import java.util.concurrent.ExecutionException
import kotlin.system.exitProcess
import stubs.OpsGenieStub

fun main() {
  val stub = OpsGenieStub("example-key")
  val client = OkHttpClient()
  val alerts = OpsGenieAlertsService(client, OpsGenieAdapter(), OpsGenieCredentials("example-key"))
  client.baseUrl = stub.start()
  try {
    // The alias is set here so that the close call below can find this alert by it.
    val diskAlert = Alert("Disk almost full", Priority.MODERATE, "92% used on /var", "disk-almost-full", listOf("disk"))
    println("send:     ${alerts.send(diskAlert).get()}")
    println("critical: ${alerts.critical("Database unreachable", "connection refused", listOf("db")).get()}")
    println("report:   ${alerts.report(IllegalStateException("queue stalled"), listOf("worker")).get()}")
    println("close:    ${alerts.close("disk-almost-full").get()}")
    try {
      alerts.close("no-such-alert").get()
    } catch (e: ExecutionException) {
      println("close of an alias that is not open: ${e.cause}")
    }
    // The NULL driver's futures complete with AlertResponse("0", 0f), as the factory test checks.
    val nullAlerts = AlertsServiceFactory().make(ServiceDriver.NULL, NullCredentials())
    println("NULL driver: ${nullAlerts.info("Nothing is sent").get()}")
    println("The stand-in holds:")
    stub.alerts.forEach { println("  $it") }
  } finally {
    // Stopping in finally shuts the server down even when a call above throws.
    stub.stop()
  }
  exitProcess(0)
}
