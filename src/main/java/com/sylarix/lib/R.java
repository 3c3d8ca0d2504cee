package com.sylarix.lib;

public final class R {

    public static final class drawable {
        public static int splash = 2131165362;

        private drawable() {
        }
    }

    private R() {
    }
}
