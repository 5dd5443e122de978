/*
 * Creates a new random UUID string on every call and stores nothing.
 */
package com.dravirio.tvstarlifev2.core.storage

import java.util.UUID

object DeviceIdProvider {
    fun generate(): String = UUID.randomUUID().toString()
}
