/*
 * Response wrapping one nullable Profile beside ok, message and auth fields.
 */
package com.telmevio.agent.net

data class ProfileResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val profile: Profile?
)
