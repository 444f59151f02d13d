package com.dormelor.madp.utilities;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131361829;
        public static final int AppTheme = 2131361795;
    }

    public static final class string {
        public static final int app_name = 2131230813;
        public static final int swipe_down_to_refresh = 2131231429;
    }

    public static final class layout {
        public static final int swipe_to_refresh = 2130903265;
        public static final int swipe_to_refresh_progress = 2130903266;
    }

    public static final class id {
        public static final int swipe_text = 2131623957;
        public static final int sync_trigger = 2131623958;
        public static final int progress = 2131623953;
    }

    public static final class drawable {
        public static final int progressbar_solid_holo = 2130837735;
        public static final int ic_launcher = 2130837672;
    }

    public static final class color {
        public static final int swipe_to_refresh_text_color = 2131558533;
        public static final int buttery_progress_bar_color = 2131558444;
        public static final int default_ab_background = 2131558454;
    }
}
