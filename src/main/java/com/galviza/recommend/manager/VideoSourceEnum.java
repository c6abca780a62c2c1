/*
 * Lists four constants with no fields or behaviour.
 */
package com.galviza.recommend.manager;

public enum VideoSourceEnum {
    RECOMMEND,
    PROFILE_MY,
    PROFILE_LIKE,
    COLLECT;
}
