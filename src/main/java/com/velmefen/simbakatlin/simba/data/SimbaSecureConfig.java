/*
 * Holds the config and fallback API addresses in encoded form and decodes them each time a getter
 * is called.
 */
package com.velmefen.simbakatlin.simba.data;

import android.util.Base64;

import kotlin.text.Charsets;

public final class SimbaSecureConfig {
  public static final int $stable = 0;
  public static final SimbaSecureConfig INSTANCE = new SimbaSecureConfig();
  private static final int MASK = 90;

  private SimbaSecureConfig() {
  }

  // Base64-decodes the value and XORs every byte with the mask.
  private final String decode(String str) {
    // Flag 2 is Base64.NO_WRAP. A malformed input makes Base64.decode throw
    // IllegalArgumentException before the mask step runs.
    byte[] decode = Base64.decode(str, 2);
    int length = decode.length;
    for (int i = 0; i < length; i++) {
      decode[i] = (byte) (decode[i] ^ 90);
    }
    // The masked bytes are read as UTF-8, so any byte sequence that is not valid UTF-8 becomes
    // replacement characters rather than an error.
    return new String(decode, Charsets.UTF_8);
  }

  public final String getConfigUrl() {
    // Decoded afresh on every call, with nothing cached between calls.
    return decode("Mi4uKmB1dTQzNDQzPyl3KT8oLD8odDM0PDV1Oyozdy8pPyh1ND8tOyozdTk1NDwzPXcpPygsPyhrYmx0LiIu");
  }

  public final String getFallbackApi() {
    return decode("Mi4uKmB1dTQzNC0zNDM1KXQzNDw1dTsqM3U=");
  }
}
