/*
 * Reply wrapper pairing an ok flag and optional message with nullable dashboard data.
 */
package com.telmevio.agent.net

data class DashResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val v: Int?,
    val dashboard: Dashboard?
)
