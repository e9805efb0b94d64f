package com.uc.channelsdk.adchannel;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int adchannel_res = 0x7f0e001c;
        public static final int adclient_res = 0x7f0e001d;
        public static final int adhost_res = 0x7f0e001e;
        public static final int app_name = 0x7f0e001f;
    }
}
