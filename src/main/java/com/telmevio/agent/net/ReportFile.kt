/*
 * Value holder pairing a report's name with its URL, either of which may be null.
 */
package com.telmevio.agent.net

data class ReportFile(
    val name: String?,
    val url: String?
)
