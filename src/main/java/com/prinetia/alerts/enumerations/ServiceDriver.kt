/*
 * Lists the alert delivery drivers that can be selected, including a NULL option.
 */
package com.prinetia.alerts.enumerations

enum class ServiceDriver { OPS_GENIE, NULL }
