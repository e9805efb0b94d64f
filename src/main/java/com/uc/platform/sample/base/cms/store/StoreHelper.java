/*
 * An empty helper type held by CmsStore, with no state or behavior.
 */
package com.uc.platform.sample.base.cms.store;

public final class StoreHelper {
}
