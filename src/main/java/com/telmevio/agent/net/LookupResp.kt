/*
 * Lookup reply with an ok flag, optional message and a clinic option list that may be null.
 */
package com.telmevio.agent.net

data class LookupResp(
    val ok: Boolean,
    val msg: String?,
    val clinics: List<ClinicOption>?
)
