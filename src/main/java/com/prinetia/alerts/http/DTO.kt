package com.prinetia.alerts.http

/**
 * Marker interface for objects that are serialized as HTTP payloads or deserialized from responses.
 */
interface DTO
