/*
 * One payment with a required id and amount; date, method and notes may be null.
 */
package com.telmevio.agent.net

data class PaymentRow(
    val id: Int,
    val amount: Double,
    val date: String?,
    val method: String?,
    val notes: String?
)
