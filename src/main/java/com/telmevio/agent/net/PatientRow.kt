/*
 * One patient entry: bill, paid, due, commission and perc are non-null doubles, while text fields
 * and the reports list may be null.
 */
package com.telmevio.agent.net

data class PatientRow(
    val id: Int,
    val name: String?,
    val mobile: String?,
    val date: String?,
    val tests: String?,
    val bill: Double,
    val paid: Double,
    val due: Double,
    val commission: Double,
    val perc: Double,
    val report: String?,
    val has_reports: Boolean,
    val reports: List<ReportFile>?
)
