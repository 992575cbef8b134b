/*
 * Error carrying a message, thrown by SimbaApi.raw after both attempts fail.
 */
package com.velmefen.simbakatlin.simba.data

class SimbaApiException(message: String) : Exception(message)
