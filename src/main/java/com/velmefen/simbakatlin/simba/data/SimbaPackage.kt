/*
 * An immutable value where every field is an optional string.
 */
package com.velmefen.simbakatlin.simba.data

/**
 * days, price and priceoff are strings, not numbers.
 */
data class SimbaPackage(val id: String? = null, val title: String? = null, val days: String? = null, val price: String? = null, val priceoff: String? = null, val skukey: String? = null)
