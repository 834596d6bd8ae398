/*
 * Response wrapper holding an ok flag, optional message and auth flag, and a nullable patient
 * list.
 */
package com.telmevio.agent.net

data class PatientsResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val patients: List<PatientRow>?
)
