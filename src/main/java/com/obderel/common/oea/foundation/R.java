package com.obderel.common.oea.foundation;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_smoothcorner_capsule_10 = 2131230969;
        public static final int ic_smoothcorner_capsule_12 = 2131230970;
        public static final int ic_smoothcorner_capsule_14 = 2131230971;
        public static final int ic_smoothcorner_capsule_16 = 2131230972;
        public static final int ic_smoothcorner_capsule_18 = 2131230973;
        public static final int ic_smoothcorner_capsule_20 = 2131230974;
        public static final int ic_smoothcorner_capsule_22 = 2131230975;
        public static final int ic_smoothcorner_capsule_24 = 2131230976;
        public static final int ic_smoothcorner_capsule_26 = 2131230977;
        public static final int ic_smoothcorner_capsule_28 = 2131230978;
        public static final int ic_smoothcorner_capsule_30 = 2131230979;
        public static final int ic_smoothcorner_capsule_32 = 2131230980;
        public static final int ic_smoothcorner_capsule_34 = 2131230981;
        public static final int ic_smoothcorner_capsule_36 = 2131230982;
        public static final int ic_smoothcorner_capsule_38 = 2131230983;
        public static final int ic_smoothcorner_capsule_40 = 2131230984;
        public static final int ic_smoothcorner_capsule_42 = 2131230985;
        public static final int ic_smoothcorner_capsule_44 = 2131230986;
        public static final int ic_smoothcorner_capsule_46 = 2131230987;
        public static final int ic_smoothcorner_capsule_48 = 2131230988;
        public static final int ic_smoothcorner_capsule_8 = 2131230989;
        public static final int ic_smoothcorner_rect_10 = 2131230990;
        public static final int ic_smoothcorner_rect_12 = 2131230991;
        public static final int ic_smoothcorner_rect_14 = 2131230992;
        public static final int ic_smoothcorner_rect_16 = 2131230993;
        public static final int ic_smoothcorner_rect_18 = 2131230994;
        public static final int ic_smoothcorner_rect_20 = 2131230995;
        public static final int ic_smoothcorner_rect_22 = 2131230996;
        public static final int ic_smoothcorner_rect_24 = 2131230997;
        public static final int ic_smoothcorner_rect_26 = 2131230998;
        public static final int ic_smoothcorner_rect_28 = 2131230999;
        public static final int ic_smoothcorner_rect_30 = 2131231000;
        public static final int ic_smoothcorner_rect_32 = 2131231001;
        public static final int ic_smoothcorner_rect_34 = 2131231002;
        public static final int ic_smoothcorner_rect_36 = 2131231003;
        public static final int ic_smoothcorner_rect_38 = 2131231004;
        public static final int ic_smoothcorner_rect_40 = 2131231005;
        public static final int ic_smoothcorner_rect_42 = 2131231006;
        public static final int ic_smoothcorner_rect_44 = 2131231007;
        public static final int ic_smoothcorner_rect_46 = 2131231008;
        public static final int ic_smoothcorner_rect_48 = 2131231009;
        public static final int ic_smoothcorner_rect_8 = 2131231010;
    }

    public static final class id {
        private id() {
        }

        public static final int view_property_spring_animator_key = 2131297247;
    }
}
