package org.cocos2d.types;

/** Stand-in for cocos2d-android's macros. */
public class CCMacros {
    public static float CCRANDOM_0_1() {
        return (float) Math.random();
    }
}
