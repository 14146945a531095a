/*
 * Lets each implementation supply authentication headers as name-value string pairs.
 */
package com.prinetia.alerts.models

interface Credentials {
    fun getAuthHeaders(): List<Pair<String, String>>
}
