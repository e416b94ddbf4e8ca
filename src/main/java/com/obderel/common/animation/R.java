package com.obderel.common.animation;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int view_property_spring_animator_key = 2131297247;
    }
}
