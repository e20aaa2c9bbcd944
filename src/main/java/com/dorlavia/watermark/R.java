package com.dorlavia.watermark;

public final class R {
    public static final class drawable {
        public static final int blank=0x7f020079;
        public static final int ic_launcher=0x7f020019;
    }
    public static final class id {
        public static final int fl_water_mark=0x7f06019a;
    }
    public static final class layout {
        public static final int water_mark=0x7f03003f;
    }
    public static final class string {
        public static final int app_name=0x7f040018;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050002;
        public static final int AppTheme=0x7f050003;
    }
}
