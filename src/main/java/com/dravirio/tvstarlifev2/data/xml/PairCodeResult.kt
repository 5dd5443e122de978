/*
 * Holds the outcome of a pairing-code request; fields are null when the reply omits them.
 */
package com.dravirio.tvstarlifev2.data.xml

data class PairCodeResult(
    val ok: Boolean,
    val code: String?,
    val expiresIn: String?,
    val statusDescription: String?,
    val backdrop: String?,
    val logo: String?,
    val description: String?
)
