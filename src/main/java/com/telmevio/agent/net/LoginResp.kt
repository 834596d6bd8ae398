/*
 * Login reply with an ok flag, optional message, and nullable token and agent details.
 */
package com.telmevio.agent.net

data class LoginResp(
    val ok: Boolean,
    val msg: String?,
    val token: String?,
    val agent: AgentInfo?
)
