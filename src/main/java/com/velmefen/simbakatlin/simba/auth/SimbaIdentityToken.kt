package com.velmefen.simbakatlin.simba.auth

/**
 * Plain bridge token for the social server: "v1.<userId>.<issuedAtEpochSeconds>".
 */
object SimbaIdentityToken {
    fun build(userId: String): String = "v1.$userId.${System.currentTimeMillis() / 1000L}"
}
