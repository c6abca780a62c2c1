/*
 * Holds one shared instance, reachable only through INSTANCE, with no state or behaviour of its
 * own.
 */
package com.galviza.recommend.manager;

public final class ProfileInfoCacheManager {
    public static final ProfileInfoCacheManager INSTANCE = new ProfileInfoCacheManager();

    private ProfileInfoCacheManager() {

    }

}
