/*
 * Keeps the logged-in agent's token, name and clinic in one private SharedPreferences file; save
 * writes all three in a single edit, each getter returns an empty string when its key is absent,
 * and clear removes every key.
 */
package com.telmevio.agent

import android.content.Context

object Session {
  private const val PREF = "goclinic_agent"

  fun save(ctx: Context, token: String, name: String, clinic: String) {
    ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
      .putString("token", token)
      .putString("name", name)
      .putString("clinic", clinic)
      .apply()
  }
  fun token(ctx: Context): String =
    ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("token", "") ?: ""
  fun name(ctx: Context): String =
    ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("name", "") ?: ""
  fun clinic(ctx: Context): String =
    ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("clinic", "") ?: ""
  /**
   * apply updates the in-memory values at once and writes to disk in the background, so a read
   * right after sees the cleared state.
   */
  fun clear(ctx: Context) {
    ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
  }
}
