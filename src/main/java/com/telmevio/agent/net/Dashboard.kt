/*
 * Agent dashboard figures: money totals, rate and patient count can never be null, while names and
 * both recent lists may be null.
 */
package com.telmevio.agent.net

data class Dashboard(
    val agent_name: String?,
    val agent_type: String?,
    val clinic_name: String?,
    val total_earned: Double,
    val total_paid: Double,
    val balance_due: Double,
    val this_month: Double,
    val patient_count: Int,
    val commission_rate: Double,
    val recent_payments: List<RecentPayment>?,
    val recent_patients: List<RecentPatient>?
)
