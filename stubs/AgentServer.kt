// Stand-in of the clinic's agent_api server (the real one can't be had here), for the tests and the start:
// it answers net/AgentApi.kt on 127.0.0.1 from stubs/seed.json, kept in memory.
package com.telmevio.agent.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID

class Account(
  val id: Int, val name: String, val mobile: String, var password: String, val agent_type: String,
  val clinic_name: String, val commission_rate: Double, val address: String
)
class Patient(
  val id: Int, val agent: Int, val name: String, val mobile: String?, val date: String, val tests: String,
  val bill: Double, val paid: Double, val report: String?, val files: List<Any>
)
class Payment(val id: Int, val agent: Int, val amount: Double, val date: String, val method: String, val notes: String?)
class Seed(val accounts: List<Account>, val patients: List<Patient>, val payments: List<Payment>, val prices: Map<String, Any>)

class AgentServer {
  private val seed = Gson().fromJson(File("stubs/seed.json").readText(), Seed::class.java)
  private val tokens = HashMap<String, Account>()
  private val payouts = HashMap<Int, Map<String, String>>()
  private var http = open(0)
  val url = "http://127.0.0.1:${http.address.port}/lab/"

  private fun open(port: Int) = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
    createContext("/lab/agent_api", ::handle)
    start()
  }

  /** Stopped while block runs, then serving again on the same port. */
  fun down(block: () -> Unit) {
    val port = http.address.port
    http.stop(0)
    try { block() } finally { http = open(port) }
  }

  private fun handle(ex: HttpExchange) {
    val form = ex.requestBody.readBytes().decodeToString().split("&")
      .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    val body = Gson().toJson(answer(form)).toByteArray()
    ex.sendResponseHeaders(200, body.size.toLong())
    ex.responseBody.use { it.write(body) }
  }

  private fun fail(msg: String) = mapOf("ok" to false, "msg" to msg)

  private fun option(a: Account) = mapOf("agent_id" to a.id, "name" to a.name, "agent_type" to a.agent_type, "clinic_name" to a.clinic_name)

  private fun session(a: Account) = UUID.randomUUID().toString().let {
    tokens[it] = a
    mapOf("ok" to true, "token" to it, "agent" to option(a) + mapOf("id" to a.id, "mobile" to a.mobile))
  }

  private fun answer(f: Map<String, String>): Map<String, Any?> {
    val mobile = f["mobile"] ?: tokens[f["token"]]?.mobile
    val same = seed.accounts.filter { it.mobile == mobile }
    when (f["action"]) {
      "lookup" -> return if (same.isEmpty()) fail("No agent account for this mobile") else mapOf("ok" to true, "clinics" to same.map(::option))
      "login" -> return same.find { "${it.id}" == f["agent_id"] && it.password == f["password"] }?.let(::session) ?: fail("Wrong password")
    }
    val me = tokens[f["token"]] ?: return fail("Session expired, please sign in again") + ("auth" to false)
    val rate = me.commission_rate
    val patients = seed.patients.filter { it.agent == me.id }.sortedByDescending { it.date }
    val payments = seed.payments.filter { it.agent == me.id }.sortedByDescending { it.date }
    fun commission(p: Patient) = p.bill * rate / 100
    val earned = patients.sumOf(::commission)
    val paid = payments.sumOf { it.amount }
    return mapOf("ok" to true, "auth" to true) + when (f["action"]) {
      "dashboard" -> mapOf("dashboard" to mapOf(
        "agent_name" to me.name, "agent_type" to me.agent_type, "clinic_name" to me.clinic_name,
        "total_earned" to earned, "total_paid" to paid, "balance_due" to earned - paid,
        "this_month" to patients.filter { it.date.startsWith(LocalDate.now().toString().take(7)) }.sumOf(::commission),
        "patient_count" to patients.size, "commission_rate" to rate, "recent_payments" to payments.take(5),
        "recent_patients" to patients.take(5).map { mapOf("name" to it.name, "date" to it.date, "commission" to commission(it)) }
      ))
      "patients" -> mapOf("patients" to patients.map {
        val due = it.bill - it.paid
        mapOf(
          "id" to it.id, "name" to it.name, "mobile" to it.mobile, "date" to it.date, "tests" to it.tests, "bill" to it.bill,
          "paid" to it.paid, "due" to due, "commission" to commission(it), "perc" to rate, "report" to it.report,
          "has_reports" to it.files.isNotEmpty(), "reports" to it.files.takeIf { due <= 0 }
        )
      })
      "payments" -> mapOf("payments" to payments, "summary" to mapOf("total_earned" to earned, "total_paid" to paid, "balance" to earned - paid))
      "test_prices" -> mapOf("prices" to seed.prices[me.clinic_name])
      "my_clinics" -> mapOf("current_agent_id" to me.id, "clinics" to same.map(::option))
      "switch_clinic" -> return same.find { "${it.id}" == f["target_agent_id"] }?.let(::session) ?: fail("No such account")
      "profile_get" -> mapOf("profile" to mapOf(
        "name" to me.name, "mobile" to me.mobile, "agent_type" to me.agent_type, "clinic_name" to me.clinic_name,
        "commission_rate" to rate, "address" to me.address
      ) + payouts[me.id].orEmpty())
      "profile_save" -> {
        payouts[me.id] = f.filterKeys { it.startsWith("bank_") || it.startsWith("upi_") }
        mapOf("msg" to "Payout details saved")
      }
      "change_password" -> {
        if (f["current_password"] != me.password) return fail("Current password is wrong")
        me.password = f["new_password"].orEmpty()
        mapOf("msg" to "Password changed")
      }
      "logout" -> mapOf("msg" to "Logged out").also { tokens.remove(f["token"]) }
      else -> return fail("Unknown action")
    }
  }
}
