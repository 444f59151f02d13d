package com.fennovo.android.madp.secure;

public final class R {
    public static final class color {
        public static final int buttery_progress_bar_color = 0x7f0d002c;
        public static final int default_ab_background = 0x7f0d0036;
        public static final int swipe_to_refresh_text_color = 0x7f0d0085;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200a8;
        public static final int progressbar_solid_holo = 0x7f0200e7;
    }
    public static final class id {
        public static final int progress = 0x7f0e0011;
        public static final int swipe_text = 0x7f0e0015;
        public static final int sync_trigger = 0x7f0e0016;
    }
    public static final class layout {
        public static final int swipe_to_refresh = 0x7f0300e1;
        public static final int swipe_to_refresh_progress = 0x7f0300e2;
    }
    public static final class string {
        public static final int app_name = 0x7f08005d;
        public static final int swipe_down_to_refresh = 0x7f0802c5;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0025;
        public static final int AppTheme = 0x7f0a0003;
    }
}
