/*
 * Exposes the host app's activity_account_auth layout and content_view id as constants in the
 * account SDK package.
 */
package com.uc.account.sdk;

import com.uapp.bbq.R;

public final class ResourceIds {

    public static final class Layout {
        public static final int activity_account_auth = R.layout.activity_account_auth;
    }

    public static final class Id {
        public static final int content_view = R.id.content_view;
    }

}
