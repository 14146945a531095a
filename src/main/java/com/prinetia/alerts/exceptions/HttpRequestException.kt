/*
 * Raised when an HTTP request fails, gets a failing status, or returns an unreadable body.
 */
package com.prinetia.alerts.exceptions

class HttpRequestException(message: String?, cause: Throwable?) : AlertsServiceException(message, cause)
