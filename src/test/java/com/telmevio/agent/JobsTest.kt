/*
 * Robolectric tests that drive MainActivity's Compose UI through the agent's jobs, against one
 * in-memory AgentServer started when the class initialises and shared by every test. see waits up
 * to ten seconds for text, and node scrolls to it; tap and type act on it. signedIn logs in
 * directly through AgentApi, saves the session and recreates the activity, so the app starts as
 * for a returning agent. Server state persists across tests in the run, so tests that change data
 * use their own accounts.
 */
package com.telmevio.agent

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import com.telmevio.agent.net.AgentApi
import com.telmevio.agent.stub.AgentServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The jobs through MainActivity, against one stand-in server for the whole run. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
  /**
   * Launches MainActivity afresh for each test.
   */
  @get:Rule val rule = createAndroidComposeRule<MainActivity>()
  /**
   * A getter, so after a recreate it returns the new activity.
   */
  val ctx get() = rule.activity

  /**
   * Matches on substrings and fails the test once ten seconds pass with no match.
   */
  fun see(text: String) = rule.waitUntil(10_000) {
    rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
  }

  /**
   * Waits before scrolling; the scroll is wrapped because nodes outside a scroll container reject
   * performScrollTo.
   */
  fun node(text: String) = rule.onAllNodesWithText(text, substring = true).onFirst()
    .also { see(text); runCatching { it.performScrollTo() } }

  fun tap(text: String) { node(text).performClick() }

  fun type(label: String, value: String) { node(label).performTextReplacement(value) }

  /**
   * An exact match on the header's "🏥 clinic" text; account cards add " · type", so they never
   * match.
   */
  fun header(clinic: String) = rule.onNodeWithText("🏥 $clinic").assertExists()

  /** A returning agent: signed in earlier, the app launched again. */
  fun signedIn(id: Int = 1, mobile: String = "9876500001", password: String = "ravi123"): String {
    // The !! calls fail the test outright if the server refuses the login.
    val r = runBlocking { AgentApi.instance.login(agentId = id, mobile = mobile, password = password) }
    Session.save(ctx, r.token!!, r.agent!!.name, r.agent!!.clinic_name)
    // Recreating makes App read the just-saved token again.
    rule.activityRule.scenario.recreate()
    return r.token!!
  }

  companion object {
    /**
     * Publishes the server's URL as the agent.base_url system property before any test runs.
     */
    val server = AgentServer().also { System.setProperty("agent.base_url", it.url) }
  }

  /** Also the start (`mvn -B test -Dtest=JobsTest#start`): prints the first screen. */
  @Test fun start() {
    see("🏥 Agent Sign In")
    println(rule.onRoot().printToString())
    assertEquals("Clinic Agent", ctx.getString(R.string.app_name))
    assertEquals("Theme.GoClinicAgent", ctx.resources.getResourceEntryName(ctx.applicationInfo.theme))
    assertEquals("ic_launcher", ctx.resources.getResourceEntryName(ctx.applicationInfo.icon))
  }

  @Test fun signsInWithChosenAccountAfterServerRefusals() {
    type("📱 Mobile", "9000000000")
    tap("Continue")
    // An unknown mobile fails the lookup and shows the server's refusal message.
    see("No agent account for this mobile")
    type("📱 Mobile", "9876500001")
    tap("Continue")
    tap("Sunrise Diagnostics")
    type("🔑 Password", "nope")
    tap("Sign in")
    see("Wrong password")
    type("🔑 Password", "ravi123")
    tap("Sign in")
    see("📊 Summary")
    header("Sunrise Diagnostics")
    rule.onNodeWithText("Ravi Kumar").assertExists()
  }

  @Test fun logoutRevokesTokenAndReturnsToSignIn() {
    val token = signedIn()
    tap("👤 Profile")
    tap("🚪 Logout")
    see("🏥 Agent Sign In")
    assertEquals("", Session.token(ctx))
    // After logout, the old token makes the server answer auth == false.
    assertEquals(false, runBlocking { AgentApi.instance.dashboard(token = token) }.auth)
  }

  @Test fun failedCallShowsNetworkErrorAndExpiredSessionSignsOut() {
    Session.save(ctx, "stale-token", "Someone", "Somewhere")
    // With the server stopped, the recreated Home's Load catches the failure and shows "Network
    // error".
    server.down {
      rule.activityRule.scenario.recreate()
      see("Network error")
    }
    // Now the server is up but doesn't know the token, so auth == false signs out and clears the
    // session.
    rule.activityRule.scenario.recreate()
    see("🏥 Agent Sign In")
    assertEquals("", Session.token(ctx))
  }

  @Test fun dashboardShowsTotalsOfSavedSession() {
    signedIn()
    see("₹110.00")
    see("Kiran Joshi · 10 Dec 2026")
    header("City Care Lab")
  }

  @Test fun patientsShowDueLockAndOpenPaidReport() {
    signedIn()
    tap("👥 Patients")
    see("⚠️ Due ₹300.00")
    see("🔒 Reports available after full payment clearance")
    tap("📄 CBC report")
    // Robolectric records the intent that the report's click handler started.
    val intent = shadowOf(ctx).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("https://reports.example/1.pdf", intent.dataString)
  }

  @Test fun paymentsShowSummaryAndRows() {
    signedIn()
    tap("💳 Payments")
    see("₹110.00")
    see("UPI · November payout")
  }

  @Test fun pricesShowClinicList() {
    signedIn()
    tap("🧪 Prices")
    see("Thyroid profile")
    see("₹800.00")
  }

  @Test fun switchingClinicChangesHeaderAndData() {
    signedIn()
    tap("👤 Profile")
    see("✅ Current")
    tap("Sunrise Diagnostics")
    see("📊 Summary")
    header("Sunrise Diagnostics")
    // The totals now belong to the switched-to account.
    see("₹20.00")
  }

  @Test fun savedPayoutDetailsComeBack() {
    // Uses account 2, so the saved payout details don't show up for other accounts.
    signedIn(2)
    tap("👤 Profile")
    type("UPI ID", "ravi@upi")
    tap("💾 Save")
    see("✅ Saved successfully!")
    // Leaving the tab and coming back re-runs Profile's fetch, which proves the value came from
    // the server.
    tap("🏠 Home")
    tap("👤 Profile")
    see("ravi@upi")
  }

  @Test fun changePasswordChecksCurrentThenNewSignsIn() {
    // Uses account 3; its new password stays in effect for the rest of the run.
    signedIn(3, "9876500002", "meena123")
    tap("👤 Profile")
    type("Current password", "wrong")
    type("New password", "meena456")
    tap("Update password")
    see("Current password is wrong")
    type("Current password", "meena123")
    tap("Update password")
    see("Password changed")
    // Checks the new password directly against the server.
    assertTrue(runBlocking { AgentApi.instance.login(agentId = 3, mobile = "9876500002", password = "meena456") }.ok)
  }
}
