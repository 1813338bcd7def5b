package ca.mimeza.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int webview=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int children=0x7f040000;
        public static final int click_one=0x7f040001;
        public static final int ring=0x7f040002;
        public static final int whoosh=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int ga_trackingId=0x7f050000;
        public static final int hello=0x7f050001;
    }
}
