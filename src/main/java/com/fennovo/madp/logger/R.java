package com.fennovo.madp.logger;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837672;
    }

    public static final class string {
        public static final int app_name = 2131230813;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361829;
        public static final int AppTheme = 2131361795;
    }
}
