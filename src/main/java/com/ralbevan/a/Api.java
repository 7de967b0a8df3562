package com.ralbevan.a;

/**
 * Marks the classes that belong to the SDK's public surface.
 */
public @interface Api {
}
