/*
 * Exposes the config and fallback API addresses as getters that defer to SimbaSecureConfig, so
 * they are decoded on every call rather than cached.
 */
package com.velmefen.simbakatlin.simba.data;

public final class SimbaConfig {
  public static final int $stable = 0;
  public static final SimbaConfig INSTANCE = new SimbaConfig();

  private SimbaConfig() {
  }

  public final String getCONFIG_URL() {
    return SimbaSecureConfig.INSTANCE.getConfigUrl();
  }

  public final String getFALLBACK_API() {
    return SimbaSecureConfig.INSTANCE.getFallbackApi();
  }
}
