/*
 * Holds the app's R ids for the deploy screens' views and layouts as constants inside this
 * package. Code here can use them without naming the app's R class.
 */
package com.uc.tinker.upgrade;

/**
 * The generated resource ids of the deploy screens (TinkerUpgradeActivity).
 */
public final class UpgradeResIds {

    /**
     * Ids of the views found in the deploy screens' layouts.
     */
    public static final class ViewIds {
        public static final int cancel_button = com.uapp.bbq.R.id.cancel_button;
        public static final int deploy_info_textView = com.uapp.bbq.R.id.deploy_info_textView;
        public static final int deploy_result_textView = com.uapp.bbq.R.id.deploy_result_textView;
        public static final int item_info_textView = com.uapp.bbq.R.id.item_info_textView;
        public static final int item_result_textView = com.uapp.bbq.R.id.item_result_textView;
        public static final int result_finish_button = com.uapp.bbq.R.id.result_finish_button;
        public static final int result_layout = com.uapp.bbq.R.id.result_layout;
        public static final int update_progress = com.uapp.bbq.R.id.update_progress;
        public static final int update_tips = com.uapp.bbq.R.id.update_tips;
    }

    /**
     * The layouts the deploy screens inflate.
     */
    public static final class LayoutIds {
        public static final int activity_tinker_upgrade = com.uapp.bbq.R.layout.activity_tinker_upgrade;
        public static final int upgrade_result = com.uapp.bbq.R.layout.upgrade_result;
    }
}
