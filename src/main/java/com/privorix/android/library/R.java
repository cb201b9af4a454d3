package com.privorix.android.library;

/*
 * Resource identifiers used by the Lib
 */
public final class R {

    public static final class dimen {
        public static final int margin_smallest = 2131230724;
        public static final int margin_small = 2131230723;
        public static final int margin_default = 2131230720;
        public static final int margin_large = 2131230721;
        public static final int margin_largest = 2131230722;

        public static final int textSize_smaller = 2131230729;
        public static final int textSize_small = 2131230728;
        public static final int textSize_default = 2131230725;
        public static final int textSize_large = 2131230726;
        public static final int textSize_larger = 2131230727;
    }

    public static final class string {
        public static final int app_name = 0x7f06001b;
    }
}
