/*
 * Lets the controllers report results: showMessage shows a note, and notifyDone follows each
 * event.
 */
package com.uc.upgrade.test.controller;

/**
 * 描述：升级测试视图接口
 */
public interface UpgradeView {

  void notifyDone();

  /**
   * 显示提示
   */
  void showMessage(String msg);

}
