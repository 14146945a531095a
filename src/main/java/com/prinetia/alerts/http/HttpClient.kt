package com.prinetia.alerts.http

import com.google.gson.FieldNamingPolicy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * The most generic interface possible when considering an HTTP client. Each driver is required
 * to implement this interface by itself.
 */
interface HttpClient {

    /**
     * Prefix joined to each post URI; when null, the URI is used as given.
     */
    var baseUrl: String?

    fun setConnectTimeout(timeout: Long, unit: TimeUnit)
    fun setHeader(key: String, value: String)
    fun setNamingPolicy(policy: FieldNamingPolicy)

    fun post(uri: String, payload: DTO): CompletableFuture<*>
    fun <T : Any> post(uri: String, payload: DTO, responseType: KClass<T>): CompletableFuture<T>
    /**
     * Posts without a caller payload and decodes the response into the given type.
     */
    fun <T : Any> post(uri: String, responseType: KClass<T>): CompletableFuture<T>
}
