package com.velmefen.simbakatlin.simba.auth

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Gson reply of the gateway: {"ok":bool,"message":str,"data":{...}}.
 */
data class SimbaApiResponse(
    val ok: Boolean = false,
    val message: String? = null,
    val data: JsonObject? = null,
) {
    /**
     * The data fields as strings; JSON null is left out, nested values keep their JSON text.
     */
    fun map(): Map<String, String> =
        data?.entrySet()?.filterNot { it.value.isJsonNull }?.associate { (key, value) -> key to text(value) }.orEmpty()

    private fun text(value: JsonElement): String =
        if (value.isJsonPrimitive) value.asString else value.toString()
}
