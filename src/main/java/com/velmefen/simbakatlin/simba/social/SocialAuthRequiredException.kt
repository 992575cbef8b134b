/*
 * Exception signalling that sign-in is required, with a built-in default message when none is
 * given.
 */
package com.velmefen.simbakatlin.simba.social

class SocialAuthRequiredException(
    message: String = "برای این کار باید وارد حساب سیمبا شوید."
) : Exception(message)
