/*
 * Response with ok, message and auth fields, and a nullable list of TestPrice.
 */
package com.telmevio.agent.net

data class PricesResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val prices: List<TestPrice>?
)
