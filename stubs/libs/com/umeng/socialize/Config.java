/*
 * Stand-in for the Umeng share SDK's Config (com.umeng.socialize).
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
