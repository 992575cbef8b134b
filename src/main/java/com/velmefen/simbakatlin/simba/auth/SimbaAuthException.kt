/*
 * An Exception subclass that carries only a message and no cause.
 */
package com.velmefen.simbakatlin.simba.auth

class SimbaAuthException(message: String) : Exception(message)
