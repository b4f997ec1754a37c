/*
 * Holds a static logged-in flag and a per-instance package code.
 */
package com.client.sdk;

/**
 * 一些常量
 *
 */
public class Constants {

    public static boolean isLoginedGame = false;

    public String package_code;

}
