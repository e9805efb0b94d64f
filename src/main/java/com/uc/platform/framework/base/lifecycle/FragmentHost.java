/*
 * FragmentLifecycle implementation that adds no members of its own.
 */
package com.uc.platform.framework.base.lifecycle;

public class FragmentHost implements FragmentLifecycle {

}
