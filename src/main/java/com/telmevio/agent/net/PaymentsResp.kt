/*
 * Response with ok, message and auth fields, plus nullable payment rows and a nullable summary.
 */
package com.telmevio.agent.net

data class PaymentsResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val payments: List<PaymentRow>?,
    val summary: PaySummary?
)
