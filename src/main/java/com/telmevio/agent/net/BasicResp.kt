/*
 * Shared reply with a success flag, an optional message and a nullable auth flag.
 */
package com.telmevio.agent.net

data class BasicResp(
  val ok: Boolean,
  val msg: String?,
  val auth: Boolean?
)
