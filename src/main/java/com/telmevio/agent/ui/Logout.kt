package com.telmevio.agent.ui

import android.content.Context
import com.telmevio.agent.Session
import com.telmevio.agent.net.AgentApi

/** Revoke the session on the server; failures are ignored. */
suspend fun logout(ctx: Context) {
    // No Exception from the call or the token lookup reaches the caller.
    try { AgentApi.instance.logout(token = Session.token(ctx)) } catch (_: Exception) {}
}
