/*
 * Holds whether a pairing is linked, with its token and the reply status.
 */
package com.dravirio.tvstarlifev2.data.xml

data class PairStatusResult(
    val ok: Boolean,
    val statusDescription: String?,
    val linked: Boolean,
    val token: String?
)
