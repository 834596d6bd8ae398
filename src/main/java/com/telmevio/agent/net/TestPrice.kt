/*
 * Value holder pairing a test name, which may be null, with its required price.
 */
package com.telmevio.agent.net

data class TestPrice(
    val test_name: String?,
    val price: Double
)
