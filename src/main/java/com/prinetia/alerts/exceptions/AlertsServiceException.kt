/*
 * Common checked base type for errors raised by the alerts service.
 */
package com.prinetia.alerts.exceptions

abstract class AlertsServiceException(message: String?, cause: Throwable?)
    : Exception(message, cause)
