package com.telmevio.agent.net

/**
 * The trailing slash is required: Retrofit rejects a base URL without it, and "agent_api" resolves
 * beneath "/lab/".
 */
const val BASE_URL = "https://agent-service.example/lab/"
