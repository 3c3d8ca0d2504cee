package com.sylarix.appsflyer;

/**
 * Empty placeholder for this package's resource class.
 */
public final class R {
    private R() {
    }
}
