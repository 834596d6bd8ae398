package com.telmevio.agent.net

/**
 * The trailing slash is required: Retrofit rejects a base URL without it, and "agent_api" resolves
 * beneath "/lab/". The system property agent.base_url, when set, replaces the default.
 */
val BASE_URL: String = System.getProperty("agent.base_url") ?: "https://agent-service.example/lab/"
