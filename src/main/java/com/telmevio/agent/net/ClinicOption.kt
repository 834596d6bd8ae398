/*
 * Pairs an agent account id with a name, an agent type and a clinic name.
 */
package com.telmevio.agent.net

data class ClinicOption(
  val agent_id: Int,
  val name: String,
  val agent_type: String,
  val clinic_name: String
)
