package com.zalravio.clingsdk;

/**
 * Settings of the SDK that the host app gives.
 */
public class AppContext {
    /** The name under which the renderer announces itself. */
    public static String renderName;
}
