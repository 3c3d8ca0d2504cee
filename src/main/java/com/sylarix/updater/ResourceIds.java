/*
 * Empty final class whose private constructor blocks any instantiation.
 */
package com.sylarix.updater;

public final class ResourceIds { /* NOPMD */
    private ResourceIds() {
    }
}
