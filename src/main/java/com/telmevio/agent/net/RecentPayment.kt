/*
 * Value holder for one payment: the amount is required, while the date and method may be null.
 */
package com.telmevio.agent.net

data class RecentPayment(
    val amount: Double,
    val date: String?,
    val method: String?
)
