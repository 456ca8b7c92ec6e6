package com.torvedor.yijie;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon = 0x7f020000;
        public static final int logo_bg = 0x7f020001;
    }
    public static final class layout {
        public static final int dialog_logo = 0x7f030000;
    }
    public static final class raw {
        public static final int welcome = 0x7f040000;
    }
    public static final class string {
        public static final int Confirm = 0x7f050003;
        public static final int InstallNew = 0x7f050001;
        public static final int Update = 0x7f050002;
        public static final int app_name = 0x7f050000;
        public static final int sf_class_name = 0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
        public static final int SplashScreen = 0x7f060003;
        public static final int WebviewDialog = 0x7f060002;
    }
}
