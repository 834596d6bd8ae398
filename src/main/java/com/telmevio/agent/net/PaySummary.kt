/*
 * Three non-null money totals; nothing here computes balance from the other two.
 */
package com.telmevio.agent.net

data class PaySummary(
    val total_earned: Double,
    val total_paid: Double,
    val balance: Double
)
