/*
 * Sends JSON POST requests through OkHttp and exposes each outcome as a CompletableFuture. Callers
 * set the connect timeout, headers and Gson field naming through the setters before posting. These
 * settings accumulate in builders that every later request shares. Each post serializes the DTO
 * with Gson, joins baseUrl and uri, and enqueues the call asynchronously. The callback completes
 * the future with the parsed body, or with an HttpRequestException on transport failure, a status
 * outside 2xx, or an unreadable body.
 */
package com.prinetia.alerts.http

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.prinetia.alerts.exceptions.HttpRequestException
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * A naive HTTP client implementation based on OkHttp3 library. This class relies on `GSON`
 * library for JSON serialization.
 */
class OkHttpClient : HttpClient {

    /**
     * Prefix that buildUrl joins to every uri; when it is null the uri is used on its own.
     */
    override var baseUrl: String? = null

    private val clientBuilder = okhttp3.OkHttpClient.Builder()
    /**
     * Shared by all posts, so a header set once is sent on every later request; each post
     * overwrites only the url and body.
     */
    private val requestBuilder = Request.Builder()
    /**
     * Kept as a builder so setNamingPolicy can still change it; a fresh Gson is created for each
     * use, so the latest policy applies.
     */
    private val jsonSerializer = GsonBuilder()
    private val defaultMediaType = MediaType.parse("application/json")

    override fun setConnectTimeout(timeout: Long, unit: TimeUnit) {
        clientBuilder.connectTimeout(timeout, unit)
    }

    override fun setHeader(key: String, value: String) {
        requestBuilder.header(key, value)
    }

    override fun setNamingPolicy(policy: FieldNamingPolicy) {
        jsonSerializer.setFieldNamingPolicy(policy)
    }

    /**
     * Passing Void::class makes success skip parsing and complete the future with null.
     */
    override fun post(uri: String, payload: DTO): CompletableFuture<Void> {
        return post(uri, payload, Void::class)
    }

    override fun <T : Any> post(uri: String, payload: DTO, responseType: KClass<T>): CompletableFuture<T> {
        val body = buildRequestBody(payload)
        val url = buildUrl(baseUrl, uri)

        // Locked because url and post mutate the shared builder; without the lock, two concurrent
        // posts could build a request carrying the other's url or body.
        val request = synchronized(requestBuilder) { requestBuilder.url(url).post(body).build() }

        return asyncRequest(request, responseType)
    }

    override fun <T : Any> post(uri: String, responseType: KClass<T>): CompletableFuture<T> {
        // Sends an anonymous DTO with no fields, which Gson serializes as an empty JSON object.
        return post(uri, object : DTO {}, responseType)
    }

    private fun <T: Any> asyncRequest(request: Request, responseType: KClass<T>): CompletableFuture<T>  {
        val future = CompletableFuture<T>()

        val callback = callback(future, responseType)
        // A client is built for each call, so the latest connect timeout applies; enqueue returns
        // at once and the callback completes the future later.
        clientBuilder.build().newCall(request).enqueue(callback)

        return future
    }

    private fun <T: Any> callback(future: CompletableFuture<T>, responseType: KClass<T>): Callback {
        return object : Callback {
            /**
             * use closes the response after whichever branch runs.
             */
            override fun onResponse(call: Call?, response: Response?) = response.use {
                when {
                    response == null ->
                        failNoResponse(future)

                    !response.isSuccessful ->
                        failBadResponse(response, future)

                    else ->
                        success(response, responseType, future)
                }
            }

            override fun onFailure(call: Call?, ex: IOException?) {
                future.completeExceptionally(HttpRequestException("HTTP request sent via OkHttp driver failed", ex))
            }
        }
    }

    private fun <T : Any> success(response: Response, responseType: KClass<T>, future: CompletableFuture<T>) {
        val json = response.body()?.charStream()
        try {
            // Malformed JSON throws here and is turned into a failed future instead of escaping
            // the callback.
            val result = if (responseType == Void::class) null else jsonSerializer.create().fromJson<T>(json, responseType.java)
            future.complete(result)
        } catch (ex: Exception) {
            future.completeExceptionally(HttpRequestException("Got an unreadable response", ex))
        }
    }

    private fun <T : Any> failBadResponse(response: Response, future: CompletableFuture<T>) {
        val code = response.code()
        future.completeExceptionally(HttpRequestException("Got a failing response (HTTP $code)", null))
    }

    private fun <T : Any> failNoResponse(future: CompletableFuture<T>) {
        future.completeExceptionally(HttpRequestException("Got an empty response", null))
    }

    private fun buildUrl(base: String?, uri: String): String {
        // Example: base "api/" and uri "/alerts" give "api/alerts"; a null base gives just the
        // trimmed uri.
        return base
                ?.trim()
                ?.trimEnd('/')
                ?.plus('/')
                ?.plus(uri.trim().trimStart('/'))
                ?: uri.trim()
    }

    private fun buildRequestBody(dto: DTO): RequestBody {
        // Serializes with the current naming policy, so setNamingPolicy changes the payload's
        // field names.
        return RequestBody.create(defaultMediaType, jsonSerializer.create().toJson(dto))
    }
}
