package com.uc.tinker.upgrade;

/**
 * These are compile-time constants, so Java copies them into every caller. Changing a value
 * requires recompiling every class that uses it.
 */
public final class UpgradeResIds {

    public static final class ViewIds {
        public static final int cancel_button = 2131230815;
        public static final int deploy_info_textView = 2131230849;
        public static final int deploy_result_textView = 2131230850;
        public static final int item_info_textView = 2131230913;
        public static final int item_result_textView = 2131230914;
        public static final int result_finish_button = 2131230987;
        public static final int result_layout = 2131230988;
        public static final int update_progress = 2131231113;
        public static final int update_tips = 2131231114;
    }

    public static final class LayoutIds {
        public static final int activity_tinker_upgrade = 2131427370;
        public static final int upgrade_result = 2131427427;
    }
}
