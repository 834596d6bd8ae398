/*
 * Builds the agent app's Compose UI: a sign-in flow and, once a token exists, a five-tab home
 * whose screens show server data for the signed-in account. App keeps the token as Compose state,
 * starting from Session. signIn saves a good login and sets the token, and out clears both, so
 * AgentApp switches between SignIn and Home whenever the token changes. Screens fetch through
 * Load, which calls AgentApi with the current token and signs out when a reply's auth flag is
 * false. Button actions go through call, which writes the server's message, or "Network error",
 * into a message state the screen displays.
 */
package com.telmevio.agent.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telmevio.agent.Session
import com.telmevio.agent.net.AgentApi
import com.telmevio.agent.net.ClinicOption
import com.telmevio.agent.net.LoginResp
import com.telmevio.agent.net.ReportFile
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val ink = Color(0xFF111827)
val ink2 = Color(0xFF6B7280)
val indigo = Color(0xFF4F46E5)
val tintIndigo = Color(0xFFEEF2FF)
val green = Color(0xFF16A34A)
val greenDark = Color(0xFF166534)
val tintGreen = Color(0xFFDCFCE7)
val amber = Color(0xFFB45309)
val tintAmber = Color(0xFFFEF3C7)
val red = Color(0xFFDC2626)

/**
 * Uses an English locale so grouping and decimal marks don't follow the device locale: 1234.5
 * gives "₹1,234.50", 110.0 gives "₹110.00".
 */
fun money(v: Double) = "₹" + "%,.2f".format(Locale.ENGLISH, v)

/**
 * Only the first 10 characters are parsed as an ISO date, so "2026-12-10 09:30:00" gives "10 Dec
 * 2026". Null or blank gives "-", and text that fails to parse is returned unchanged.
 */
fun niceDate(d: String?): String = if (d.isNullOrBlank()) "-" else
  runCatching { LocalDate.parse(d.take(10)).format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)) }.getOrDefault(d)

/**
 * Builds the click handler rather than running it; a report with no url makes the handler do
 * nothing.
 */
fun reportClick(f: ReportFile, context: Context): () -> Unit = {
  f.url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
}

/**
 * RoundedCornerShape(50) is 50 percent, which rounds the label into a pill.
 */
@Composable
fun Chip(text: String, bg: Color, fg: Color) = Text(
  text, Modifier.clip(RoundedCornerShape(50)).background(bg).padding(horizontal = 8.dp, vertical = 3.dp),
  color = fg, fontSize = 11.sp, fontWeight = FontWeight.Bold
)

@Composable
fun Avatar(name: String?, size: Int, bg: Color, fg: Color) =
  Box(Modifier.size(size.dp).clip(CircleShape).background(bg), contentAlignment = Alignment.Center) {
    // Shows the first character uppercased, or "?" when the name is null or empty; the font is 40%
    // of the box, so size 44 gives 17.6sp.
    Text(name?.firstOrNull()?.uppercase() ?: "?", color = fg, fontSize = (size * 0.4).sp, fontWeight = FontWeight.Bold)
  }

/**
 * The first padding sits outside the clipped white card as a margin, and the last sits inside it.
 * Because clickable comes after clip, the ripple stays within the rounded shape and the whole
 * card, padding included, is tappable.
 */
@Composable
fun Panel(onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) = Column(
  Modifier.padding(horizontal = 12.dp, vertical = 5.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp))
    .background(Color.White).then(if (onClick == null) Modifier else Modifier.clickable(onClick = onClick))
    .padding(14.dp), content = content
)

@Composable
fun Title(text: String) = Text(text, Modifier.padding(bottom = 6.dp), color = ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)

@Composable
fun Line(label: String, value: String, color: Color = ink) =
  Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween) {
    Text(label, color = ink2, fontSize = 13.sp)
    Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
  }

/**
 * Dashboard and Payments both use this, so their three totals rows look the same.
 */
@Composable
fun Totals(earned: Double, paid: Double, balance: Double) {
  Line("💰 Total earned", money(earned), green)
  Line("✅ Total paid", money(paid))
  Line("⚠️ Balance due", money(balance), red)
}

/**
 * The caller owns the state; typing writes straight into it, so the caller reads the current text
 * from s.value.
 */
@Composable
fun Field(label: String, s: MutableState<String>, secret: Boolean = false) = OutlinedTextField(
  s.value, { s.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
  visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None
)

@Composable
fun Note(msg: MutableState<String>) {
  // An empty message draws nothing, so no top padding is reserved.
  if (msg.value.isNotEmpty()) Text(msg.value, Modifier.padding(top = 6.dp), color = ink2, fontSize = 13.sp)
}

/** A button's server call: its message, or "Network error", lands in msg. */
fun CoroutineScope.call(msg: MutableState<String>, block: suspend () -> String?) = launch {
  // A null result becomes "", which hides any earlier message. State the block sets before it
  // returns, such as SignIn's clinic list, stays set.
  msg.value = try { block() ?: "" } catch (_: Exception) { "Network error" }
}

/** A screen's call with the saved token; auth == false ends the session. */
@Composable
fun <T> Load(app: App, fetch: suspend AgentApi.(String) -> T, auth: (T) -> Boolean?, content: @Composable (T) -> Unit) {
  // Stays null until a fetch succeeds, so content is only called with a real reply.
  var reply by remember { mutableStateOf<T?>(null) }
  var status by remember { mutableStateOf("⏳ Loading…") }
  // Keyed on Unit, so the fetch runs once each time Load enters composition: switching tabs, or
  // Home being rebuilt for a new token, fetches again.
  LaunchedEffect(Unit) {
    try {
      val r = AgentApi.instance.fetch(app.token)
      // Only an explicit false signs out; null and true both count as signed in. After out the
      // reply stays unset, and AgentApp replaces this screen with SignIn.
      if (auth(r) == false) app.out() else reply = r
    } catch (_: Exception) { status = "Network error" }
  }
  // Copies the delegated state into a local so the null check can smart-cast it.
  val r = reply
  if (r != null) content(r) else Text(status, Modifier.padding(16.dp), color = ink2)
}

class App(private val ctx: Context) {
  /**
   * Compose state, so assigning it recomposes AgentApp.
   */
  var token by mutableStateOf(Session.token(ctx))

  /**
   * Returns null on success or a message to show, which matches the contract of call. ok, token
   * and agent must all be present.
   */
  fun signIn(r: LoginResp): String? {
    val t = r.token
    val a = r.agent
    if (!r.ok || t == null || a == null) return r.msg ?: "Failed"
    // Saved before the token is set because Home reads the name and clinic from Session as soon as
    // it composes.
    Session.save(ctx, t, a.name, a.clinic_name)
    token = t
    return null
  }

  fun out() {
    Session.clear(ctx)
    // An empty token is what makes AgentApp show SignIn.
    token = ""
  }
}

@Composable
fun AgentApp() {
  val ctx = LocalContext.current
  val app = remember { App(ctx) }
  Column(Modifier.fillMaxSize().background(Color(0xFFF3F4F6))) {
    // key(app.token) discards Home's remembered state when the token changes, as on a clinic
    // switch. The tab goes back to Home and every Load fetches again with the new token.
    if (app.token.isEmpty()) SignIn(app) else key(app.token) { Home(app) }
  }
}

@Composable
fun SignIn(app: App) {
  val scope = rememberCoroutineScope()
  val mobile = remember { mutableStateOf("") }
  val password = remember { mutableStateOf("") }
  val msg = remember { mutableStateOf("") }
  // Replaced on each lookup; a failed lookup with no clinics clears the list.
  var clinics by remember { mutableStateOf(emptyList<ClinicOption>()) }
  var chosen by remember { mutableStateOf<ClinicOption?>(null) }
  Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 24.dp)) {
    Text("🏥 Agent Sign In", Modifier.padding(16.dp), color = indigo, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    Panel {
      Field("📱 Mobile", mobile)
      Button({
        scope.call(msg) {
          val r = AgentApi.instance.lookup(mobile = mobile.value)
          clinics = r.clinics ?: emptyList()
          // Reset so a password is never sent for an account from an earlier lookup.
          chosen = null
          if (r.ok) null else r.msg
        }
      }) { Text("Continue") }
    }
    // Tapping a card chooses it; only the chosen card shows the chip, and choosing one reveals the
    // password panel below.
    for (c in clinics) Account(c, "✅ Selected".takeIf { c == chosen }) { chosen = c }
    chosen?.let { c ->
      Panel {
        Field("🔑 Password", password, true)
        Button({
          scope.call(msg) {
            // On success the token changes and SignIn leaves composition; otherwise the server's
            // message, or "Failed", appears in red below.
            app.signIn(AgentApi.instance.login(agentId = c.agent_id, mobile = mobile.value, password = password.value))
          }
        }) { Text("Sign in") }
      }
    }
    if (msg.value.isNotEmpty()) Text(msg.value, Modifier.padding(16.dp), color = red)
  }
}

/**
 * The order must match the indexes in Home's when: 0 Home through 4 Profile.
 */
private val tabs = listOf("🏠 Home", "👥 Patients", "💳 Payments", "🧪 Prices", "👤 Profile")

@Composable
fun Home(app: App) {
  val ctx = LocalContext.current
  var tab by remember { mutableStateOf(0) }
  Row(Modifier.fillMaxWidth().background(indigo).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
    // Name and clinic come from the saved session, not from any screen's fetch.
    Avatar(Session.name(ctx), 44, Color.White, indigo)
    Column(Modifier.padding(start = 12.dp)) {
      Text(Session.name(ctx), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
      Text("🏥 ${Session.clinic(ctx)}", color = tintIndigo, fontSize = 12.sp)
    }
  }
  Row(Modifier.fillMaxWidth().background(Color.White)) {
    tabs.forEachIndexed { i, t ->
      Text(
        t, Modifier.weight(1f).clickable { tab = i }.padding(vertical = 10.dp), textAlign = TextAlign.Center,
        color = if (i == tab) indigo else ink2, fontSize = 11.sp, fontWeight = if (i == tab) FontWeight.Bold else null
      )
    }
  }
  Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 6.dp)) {
    when (tab) {
      0 -> Dashboard(app)
      1 -> Patients(app)
      2 -> Payments(app)
      3 -> Prices(app)
      else -> Profile(app)
    }
  }
}

@Composable
fun Dashboard(app: App) = Load(app, { dashboard(token = it) }, { it.auth }) { r ->
  r.dashboard?.let { d ->
    Panel {
      Title("📊 Summary")
      Totals(d.total_earned, d.total_paid, d.balance_due)
      Line("📅 This month", money(d.this_month))
      Line("👥 Patients referred", "${d.patient_count}")
      Line("📈 Commission rate", "${d.commission_rate}%")
    }
    Panel {
      Title("💳 Recent payments")
      // Each row shows date and method ("-" when there is no method), with the amount on the
      // right.
      d.recent_payments?.forEach { Line("${niceDate(it.date)} · ${it.method ?: "-"}", money(it.amount), green) }
    }
    Panel {
      Title("🧑 Recent patients")
      d.recent_patients?.forEach { Line("${it.name ?: "-"} · ${niceDate(it.date)}", money(it.commission), green) }
    }
  }
}

@Composable
fun Patients(app: App) = Load(app, { patients(token = it) }, { it.auth }) { r ->
  val ctx = LocalContext.current
  // Draws one card per patient and nothing when the list is null.
  r.patients?.forEach { p -> Panel { with(PatientCardContent(p, ctx)) { Content() } } }
}

@Composable
fun Payments(app: App) = Load(app, { payments(token = it) }, { it.auth }) { r ->
  r.summary?.let {
    Panel {
      Title("💳 Payout summary")
      Totals(it.total_earned, it.total_paid, it.balance)
    }
  }
  r.payments?.forEach {
    Panel {
      Line("📅 ${niceDate(it.date)}", money(it.amount), green)
      // Nulls are skipped: method "UPI" with no notes gives "UPI", and both missing gives an empty
      // line.
      Text(listOfNotNull(it.method, it.notes).joinToString(" · "), color = ink2, fontSize = 12.sp)
    }
  }
}

@Composable
fun Prices(app: App) = Load(app, { testPrices(token = it) }, { it.auth }) { r ->
  Panel {
    Title("🧪 Test prices")
    r.prices?.forEach { Line(it.test_name ?: "-", money(it.price)) }
  }
}

/**
 * The order must match both the profile fields read into payout and the order of the arguments
 * passed to saveProfile.
 */
private val payoutLabels = listOf("Account name", "Account number", "IFSC", "Bank name", "Branch", "UPI ID", "UPI name")

@Composable
fun Profile(app: App) {
  val ctx = LocalContext.current
  val scope = rememberCoroutineScope()
  // Seven remember calls in a fixed order, so the count must stay equal to the number of labels
  // across recompositions.
  val payout = List(7) { remember { mutableStateOf("") } }
  // Five independent states, destructured in order: msg, pwMsg, clinicMsg, current, new.
  val (msg, pwMsg, clinicMsg, current, new) = List(5) { remember { mutableStateOf("") } }
  // Disables Save from the moment it is tapped; the button only enables again if busy is set back
  // to false.
  val busy = remember { mutableStateOf(false) }
  Load(app, {
    // Fills the payout fields inside the fetch, before the content shows; null values become "".
    // Any later refetch overwrites unsaved edits.
    profileGet(token = it).also { r ->
      r.profile?.run { listOf(bank_account_name, bank_account_number, bank_ifsc, bank_name, bank_branch, upi_id, upi_name) }
        ?.forEachIndexed { i, v -> payout[i].value = v ?: "" }
    }
  }, { it.auth }) { r ->
    r.profile?.let {
      Panel {
        Title("👤 ${it.name ?: "-"}")
        Line("📱 Mobile", it.mobile ?: "-")
        Line("🏷️ Type", it.agent_type ?: "-")
        Line("🏥 Clinic", it.clinic_name ?: "-")
        Line("📈 Commission rate", "${it.commission_rate}%")
        Line("📍 Address", it.address ?: "-")
      }
    }
    Panel {
      Title("🏦 Payout details")
      payoutLabels.forEachIndexed { i, l -> Field(l, payout[i]) }
      Button({
        busy.value = true
        // Passes the seven fields in label order, plus the message and busy states.
        scope.launch { saveProfile(ctx, payout[0], payout[1], payout[2], payout[3], payout[4], payout[5], payout[6], msg, busy) }
      }, enabled = !busy.value) { Text("💾 Save") }
      Note(msg)
    }
  }
  Panel {
    Title("🔑 Change password")
    Field("Current password", current, true)
    Field("New password", new, true)
    Button({
      scope.call(pwMsg) {
        val r = AgentApi.instance.changePassword(token = app.token, currentPassword = current.value, newPassword = new.value)
        // Signing out still lets the block return its message; Profile then leaves composition
        // along with it.
        if (r.auth == false) app.out()
        // The server's message wins; the fallback text is used only when msg is null.
        r.msg ?: if (r.ok) "✅ Password changed" else "Failed"
      }
    }) { Text("Update password") }
    Note(pwMsg)
  }
  // A separate Load with its own state, so the clinic list fetches independently of the profile.
  Load(app, { myClinics(token = it) }, { it.auth }) { r ->
    Panel {
      Title("🏥 My clinics")
      Note(clinicMsg)
    }
    r.clinics?.forEach { c ->
      val now = c.agent_id == r.current_agent_id
      Account(c, "✅ Current".takeIf { now }) {
        // Tapping the current account does nothing. Any other account goes through signIn, so the
        // new token rebuilds Home on its first tab.
        if (!now) scope.call(clinicMsg) { app.signIn(AgentApi.instance.switchClinic(token = app.token, targetAgentId = c.agent_id)) }
      }
    }
  }
  // logout(ctx) runs while the saved session still exists; out clears it only afterwards.
  Panel { Button({ scope.launch { logout(ctx); app.out() } }) { Text("🚪 Logout") } }
}

@Composable
fun Account(c: ClinicOption, chip: String?, onClick: () -> Unit) = Panel(onClick) {
  Text(c.name, color = ink, fontWeight = FontWeight.Bold)
  Text("🏥 ${c.clinic_name} · ${c.agent_type}", color = ink2, fontSize = 12.sp)
  if (chip != null) Chip(chip, tintGreen, greenDark)
}
