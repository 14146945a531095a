/*
 * Tests how OpsGenieAdapter fills a DTO's source, entity and alias from an Alert: what it derives
 * from the hostname and message, and that values set on the alert are kept as given.
 */
package com.prinetia.alerts.drivers.opsgenie

import com.prinetia.alerts.enumerations.Priority
import com.prinetia.alerts.models.Alert
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class OpsGenieAdapterTest {
  private val adapter = OpsGenieAdapter()

  @Test
  fun `app name comes from a five part hostname, else the hostname itself`() {
    val standard = adapter.convertAlertToDTO(Alert("Down", Priority.HIGH, hostname = "eu-shop-api-prod-01"))
    // The five dash-separated parts of "eu-shop-api-prod-01" give the source "shop-api", while the
    // entity stays the full hostname.
    assertEquals("shop-api", standard.source)
    assertEquals("eu-shop-api-prod-01", standard.entity)

    val other = adapter.convertAlertToDTO(Alert("Down", Priority.HIGH, hostname = "db-01"))
    // "db-01" has only two parts, so the whole hostname becomes the source.
    assertEquals("db-01", other.source)
  }

  @Test
  fun `an alert's own hostname, app name and alias are kept`() {
    val dto = adapter.convertAlertToDTO(
      Alert("Down", Priority.HIGH, alias = "given", hostname = "eu-shop-api-prod-01", appName = "billing")
    )
    assertEquals(listOf("eu-shop-api-prod-01", "billing", "given"), listOf(dto.entity, dto.source, dto.alias))
  }

  @Test
  fun `generated alias drops punctuation, joins words with dashes, lower case`() {
    val alias = { message: String -> adapter.convertAlertToDTO(Alert(message, Priority.LOW, appName = "app")).alias }
    // With the app name "app" as prefix, the spaces, colon, percent sign, slash and exclamation
    // mark are dropped, leaving the words joined by dashes in lower case.
    assertEquals("app-disk-95-full-on-var", alias(" Disk: 95% full on /var! "))
    // A message made only of punctuation leaves no words, so the alias is the app name alone.
    assertEquals("app", alias("?!"))
  }
}
