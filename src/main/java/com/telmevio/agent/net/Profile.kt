/*
 * Agent profile record in which every field is nullable text except commission_rate, a non-null
 * Double, so callers must null-check the rest.
 */
package com.telmevio.agent.net

data class Profile(
    val name: String?,
    val mobile: String?,
    val agent_type: String?,
    val clinic_name: String?,
    val commission_rate: Double,
    val address: String?,
    val bank_account_name: String?,
    val bank_account_number: String?,
    val bank_ifsc: String?,
    val bank_name: String?,
    val bank_branch: String?,
    val upi_id: String?,
    val upi_name: String?
)
