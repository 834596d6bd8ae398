/*
 * Sends the bank and UPI fields held in Compose state to the server with the session token, then
 * reports the outcome through msg and clears busy.
 */
package com.telmevio.agent.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telmevio.agent.Session
import com.telmevio.agent.net.AgentApi

suspend fun saveProfile(ctx: Context, accName: MutableState<String>,
                        accNo: MutableState<String>, ifsc: MutableState<String>,
                        bankName: MutableState<String>, branch: MutableState<String>,
                        upiId: MutableState<String>, upiName: MutableState<String>,
                        msg: MutableState<String>, busy: MutableState<Boolean>) {
    try {
        // The first parameter of profileSave keeps its default, so the rest are passed by name.
        val r = AgentApi.instance.profileSave(
            token = Session.token(ctx),
            bankAccountName = accName.value, bankAccountNumber = accNo.value, bankIfsc = ifsc.value,
            bankName = bankName.value, bankBranch = branch.value, upiId = upiId.value, upiName = upiName.value,
        )
        // On failure the server's message is shown, or "Failed" if it sent none.
        msg.value = if (r.ok) "✅ Saved successfully!" else r.msg ?: "Failed"
    } catch (_: Exception) {
        // Every Exception lands here, including one from Session.token, so all of them read as
        // "Network error".
        msg.value = "Network error"
    }
    // Runs after both the success and the caught-error paths, so busy is cleared either way.
    busy.value = false
}
