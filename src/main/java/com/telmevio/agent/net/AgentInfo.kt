package com.telmevio.agent.net

// ── Common models ──────────────────────────────────────────────
data class AgentInfo(
  val id: Int,
  val name: String,
  val mobile: String,
  val agent_type: String,
  val clinic_name: String
)
