/*
 * Recent patient entry with optional name and date text and a required commission amount.
 */
package com.telmevio.agent.net

data class RecentPatient(
    val name: String?,
    val date: String?,
    val commission: Double
)
