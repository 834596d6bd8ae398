/*
 * Clinic list reply where auth, current_agent_id and clinics may each be null.
 */
package com.telmevio.agent.net

data class MyClinicsResp(
    val ok: Boolean,
    val msg: String?,
    val auth: Boolean?,
    val current_agent_id: Int?,
    val clinics: List<ClinicOption>?
)
