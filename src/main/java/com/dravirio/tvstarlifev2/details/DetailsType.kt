/*
 * Lists the kinds of details content, with UNKNOWN for anything else.
 */
package com.dravirio.tvstarlifev2.details

enum class DetailsType { MOVIE, SERIE, SEASON, UNKNOWN }
