/*
 * Exception for an unconfigured social setup; its message defaults to fixed Persian text when none
 * is passed.
 */
package com.velmefen.simbakatlin.simba.social

class SocialNotConfiguredException(
    message: String = "سرور اجتماعی تنظیم نشده است."
) : Exception(message)
