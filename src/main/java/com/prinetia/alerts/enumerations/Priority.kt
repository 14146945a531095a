/*
 * Severity levels an alert can carry, ordered from least to most severe.
 */
package com.prinetia.alerts.enumerations

enum class Priority { INFO, LOW, MODERATE, HIGH, CRITICAL }
