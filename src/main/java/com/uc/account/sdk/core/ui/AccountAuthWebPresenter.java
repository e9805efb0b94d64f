package com.uc.account.sdk.core.ui;

import com.uc.account.sdk.log.AccountLogger;

public final class AccountAuthWebPresenter implements AccountAuthPresenter {
  private AccountAuthView view;
  private AccountAuthChallengingCallback callback;

  public AccountAuthWebPresenter(AccountAuthView view, AccountAuthChallengingCallback callback) {
    this.view = view;
    this.callback = callback;
  }

  @Override
  public final boolean handleUrl(String url) {
    // 监听访问Url，如果是认证Url则回传信息
    if (url != null && url.indexOf("auth_code") > 0) {
      String authCode = null;
      if (url != null) {
        int split = url.indexOf('?');
        // With no '?', split is -1 and the whole URL is parsed as the query.
        String queryParams = url.substring(split + 1);

        String[] keyValPairs = queryParams.split("&");
        for (String keyValPair : keyValPairs) {
          String[] keyValPairArray = keyValPair.split("=", 2);
          // Only pairs with an '=' count, the value being all after the first '='; the first
          // case-insensitive match wins and is not URL-decoded. For "cb?a=1&auth_code=xyz" this
          // gives "xyz".
          if (keyValPairArray.length == 2) {
            String key = keyValPairArray[0];
            if ("auth_code".equalsIgnoreCase(key)) {
              authCode = keyValPairArray[1];
              break;
            }
          }
        }
      }
      // 日志中不输出查询参数和authCode的值
      int queryStart = url.indexOf('?');
      String loggedUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
      AccountLogger.info("AccountAuthWebViewPresenter", String.format("shouldOverrideUrlLoading, url:%s, authCode:%s", loggedUrl, authCode == null ? null : "***"));

      if (authCode == null || authCode.isEmpty()) {
        return false;
      }

      if (callback != null) {
        // Called only with a non-empty auth code from a matching pair.
        callback.onChallengingSuccess(authCode);
      } else {
        throw new RuntimeException("AccountAuthChallengingCallback Should Not NULL");
      }

      // Reached only after the callback, since a null callback throws before the page is
      // destroyed.
      view.destroy();

      return true;
    }

    return false;
  }
}
