package com.velmefen.simbakatlin.simba.social;

/**
 * Social-backend endpoint base URLs.
 */
public final class SocialEndpointConfig {

    /**
     * There is a single shared instance because the constructor is private. Both getters return
     * the same static constant.
     */
    public static final SocialEndpointConfig INSTANCE = new SocialEndpointConfig();

    private SocialEndpointConfig() {
    }

    /** Location of the plain-text endpoint config file. */
    public static final String CONFIG_URL =
            "https://config.example/link/refs/heads/main/new-simba-v1.txt";

    /**
     * Holds the same string as PRIMARY_BASE, but they are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String FALLBACK_BASE = "http://api.example/api-user/simba-social";

    /** Primary social-backend base (plain HTTP). */
    public static final String PRIMARY_BASE = "http://api.example/api-user/simba-social";

    public String getPrimaryBase() {
        return PRIMARY_BASE;
    }

    public String getPrimaryBaseInsecure() {
        // Same value as getPrimaryBase().
        return PRIMARY_BASE;
    }
}
