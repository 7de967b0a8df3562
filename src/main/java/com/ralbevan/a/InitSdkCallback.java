/*
 * Single-method interface, so callers may pass a lambda, as the tests do.
 */
package com.ralbevan.a;

/**
 * Hears how initSdk ended: rc 0 on success, the core's failure code otherwise.
 */
@Api
public interface InitSdkCallback {
    void onResult(int rc);
}
