/*
 * Receives account network, login, audit and third-party authorization events, and routes each one
 * to the callback that CallbackRegistry has stored under the task's name. Every handler first logs
 * the event, passing tokens, auth codes and tickets through mask. It then forwards the event only
 * when the registered callback implements the matching listener or callback type. Some events go
 * on to start more work through AccountTaskManager: a password-login error sends an SMS code,
 * third-party authorization results start token logins or a WeChat request, and a risk challenge
 * can open AccountAuthActivity. The class has no fields of its own. The only state it shares is
 * CallbackRegistry and the static AccountAuthCallbackHolder.callback slot.
 */
package com.uc.account.sdk.service;

import android.content.Intent;
import android.text.TextUtils;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.listener.AuditListener;
import com.uc.account.sdk.core.listener.LoginCodeListener;
import com.uc.account.sdk.core.listener.LoginDetailListener;
import com.uc.account.sdk.core.listener.LoginFailListener;
import com.uc.account.sdk.core.listener.RequestErrorListener;
import com.uc.account.sdk.core.listener.RequestEventListener;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.core.ui.AccountAuthActivity;
import com.uc.account.sdk.core.ui.AccountAuthCallbackHolder;
import com.uc.account.sdk.core.ui.AccountAuthChallengingCallback;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.service.callback.AbstractNotAllowedLoginCallback;
import com.uc.account.sdk.service.callback.AbstractNetErrorCallback;
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.CallbackRegistry;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * The handler keeps no per-task data, so one instance can serve any number of tasks. Routing
 * depends only on the task name given with each event. Each handler reads task.taskName() or its
 * taskName argument while building the log line, before any lookup, so a null task or enum
 * argument throws a NullPointerException there.
 */
public final class AccountWatcherHandler
  implements AccountNetEventListener, RequestErrorListener, LoginDetailListener, LoginFailListener, LoginCodeListener, RequestEventListener, AuditListener, AccountThirdAuthReporter
{
  /**
   * The log line records the error type, code and message together with the method name and
   * request id. When no callback is registered under the task name, getCallback's result fails the
   * instanceof test and the event is dropped with no error. Every handler below behaves the same
   * way.
   */
  @Override
  public final void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onAccountRequestNetError, taskName:%s, errorType:%s, errorCode:%s, errorMessage:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), errorType, errorCode, errorMessage, task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    // The direct call compiles because AbstractNotAllowedLoginCallback itself declares these handlers. The check
    // limits delivery to callbacks that also implement AccountNetEventListener.
    if ((callback instanceof AccountNetEventListener)) {
      callback.onAccountRequestNetError(task, errorType, errorCode, errorMessage);
    }
  }
  
  /**
   * Only the task's identifiers are logged. Status, message and tip go to the callback unchanged.
   */
  @Override
  public final void onApiIsUnavaliable(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onApiIsUnavaliable, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onApiIsUnavaliable(task, status, message, tip);
    }
  }
  
  /**
   * The log label written here is "onUpdateProfileFail" and it has no task fields, so this event
   * shows up in the logs only under that text. Delivery needs AuditListener rather than
   * AccountNetEventListener. This lets a callback receive audit results without taking the general
   * network errors.
   */
  @Override
  public final void onAuditError(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onUpdateProfileFail", new Object[0]));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AuditListener)) {
      ((AuditListener)callback).onAuditError(task, status, message, tip);
    }
  }
  
  /**
   * The numeric audit states are logged under the label "onUpdateProfileSuccess". Both state
   * arguments are dereferenced for logging before the lookup, so neither may be null.
   */
  @Override
  public final void onAuditStateChanged(AccountNetRequestTask task, AccountAuditState nicknameAuditState, AccountAuditState avatarAuditState)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onUpdateProfileSuccess, nicknameAuditState:%s, avatarAuditState:%s", new Object[] { Integer.valueOf(nicknameAuditState.getAuditState()), Integer.valueOf(avatarAuditState.getAuditState()) }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AuditListener)) {
      ((AuditListener)callback).onAuditStateChanged(task, nicknameAuditState, avatarAuditState);
    }
  }
  
  /**
   * The rejected clientId is written to the log in plain text and is also passed to the callback.
   */
  @Override
  public final void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onClientIdUnavaliable, taskName:%s, methodName:%s, requestId:%s, clientId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), clientId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onClientIdUnavaliable(task, clientId, status, message, tip);
    }
  }
  
  /**
   * The log label reads "onClientIsNotAllowedForThisApi", which differs from the method name. Keep
   * that in mind when searching logs for this event.
   */
  @Override
  public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String clientId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onClientIsNotAllowedForThisApi, taskName:%s, clientId:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), clientId, task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onClientIsNotAllowedForThirdpartyName(task, clientId, status, message, tip);
    }
  }
  
  /**
   * Only callbacks derived from AbstractThirdAuthCallback receive this event. The log reads
   * getLoginType() and getThirdpartyPlatform() from the login task, so both must be set on any
   * task that reports here. The token is masked and openId is logged as is.
   */
  @Override
  public final void onLoginError(AccountNetLoginTask task, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onClientNotAllowedThirdpartyName, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AbstractThirdAuthCallback)) {
      ((AbstractThirdAuthCallback)callback).onLoginError(task, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * The raw response bytes are handed to the callback untouched. Only the message text is added to
   * the log.
   */
  @Override
  public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onDuplicatedParameter, taskName:%s, methodName:%s, requestId:%s, message:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), message }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onDuplicatedParameter(task, responseData, status, message, tip);
    }
  }
  
  /**
   * The handler only forwards the rate-limit event. It schedules no retry, so any back-off is up
   * to the callback.
   */
  @Override
  public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onFrequenceOfRequestOutOfLimit, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onFrequenceOfRequestOutOfLimit(task, status, message, tip);
    }
  }
  
  /**
   * The response bytes and status go to the callback unchanged. Only identifiers are logged, not
   * the body or the message.
   */
  @Override
  public final void onInternalError(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInternalError, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInternalError(task, responseData, status, message, tip);
    }
  }
  
  /**
   * The message is included in the log because the bad business parameter is usually described
   * there. The raw bytes are passed on as received.
   */
  @Override
  public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidBusinessParameter, taskName:%s, methodName:%s, requestId:%s, message:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), message }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInvalidBusinessParameter(task, responseData, status, message, tip);
    }
  }
  
  /**
   * Same routing as onClientIdUnavaliable, logging the clientId the server rejected.
   */
  @Override
  public final void onInvalidCliendId(AccountNetRequestTask task, String clientId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidCliendId, taskName:%s, methodName:%s, requestId:%s, clientId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), clientId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInvalidCliendId(task, clientId, status, message, tip);
    }
  }
  
  /**
   * The signature failure is forwarded with its raw response. Nothing here re-signs or resends the
   * request.
   */
  @Override
  public final void onInvalidSignature(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidSignature, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInvalidSignature(task, responseData, status, message, tip);
    }
  }
  
  /**
   * Same routing as onInvalidBusinessParameter, for the system-level parameter case, with the
   * message logged.
   */
  @Override
  public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidSystemParameter, taskName:%s, methodName:%s, requestId:%s, message:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), message }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInvalidSystemParameter(task, responseData, status, message, tip);
    }
  }
  
  /**
   * The rejected timestamp string is logged and forwarded as received. The handler does not adjust
   * or re-sync any clock.
   */
  @Override
  public final void onInvalidTimestamp(AccountNetRequestTask task, String timestamp, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidTimestamp, taskName:%s, methodName:%s, requestId:%s, timestamp:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), timestamp }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onInvalidTimestamp(task, timestamp, status, message, tip);
    }
  }
  
  /**
   * This event is logged under the label "onThirdpartyTokenAuthSuccessWithEmptyUC".
   * thirdpartyMobile appears in plain text and the token is masked. Like onLoginError, it reaches
   * only AbstractThirdAuthCallback subclasses.
   */
  @Override
  public final void onLoginCaptchaError(AccountNetLoginTask task, String thirdpartyToken, String openId, String thirdpartyMobile, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onThirdpartyTokenAuthSuccessWithEmptyUC, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s, thirdpartyMobile:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId, thirdpartyMobile }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AbstractThirdAuthCallback)) {
      ((AbstractThirdAuthCallback)callback).onLoginCaptchaError(task, thirdpartyToken, openId, thirdpartyMobile, status, message, tip);
    }
  }
  
  /**
   * Same routing as onLoginError, logged under the label "onUidNotBindMobile".
   */
  @Override
  public final void onLoginCodeError(AccountNetLoginTask task, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onUidNotBindMobile, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AbstractThirdAuthCallback)) {
      ((AbstractThirdAuthCallback)callback).onLoginCodeError(task, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * The order of the three checks sets a priority. A callback that implements more than one of
   * these listener types gets the completion exactly once, through the first match:
   * LoginDetailListener, then LoginFailListener, then LoginCodeListener. The auth code, token and
   * service ticket are masked. Mobile, uid, avatar and nickname are logged in plain text.
   */
  @Override
  public final void onLoginComplete(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId, String uid, String serviceTicket, String avatarUri, String nickName, boolean register)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onLoginSuccess, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s, uid:%s, serviceTicket:%s, avatarUri:%s, nickName:%s, register:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId, uid, mask(serviceTicket), avatarUri, nickName, String.valueOf(register) }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof LoginDetailListener))
    {
      ((LoginDetailListener)callback).onLoginComplete(task, mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register);
      // Returning here keeps a callback that also implements LoginFailListener or
      // LoginCodeListener from getting a second completion.
      return;
    }
    if ((callback instanceof LoginFailListener))
    {
      ((LoginFailListener)callback).onLoginComplete(task, mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register);
      return;
    }
    if ((callback instanceof LoginCodeListener)) {
      ((LoginCodeListener)callback).onLoginComplete(task, mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register);
    }
  }
  
  /**
   * Only LoginDetailListener callbacks take part. The callback is told about the error first. Then
   * ISendSmsCodeForMobileAuthAndLogin is started with the task's platform and login type plus the
   * given mobile, token, openId and auth code, and it reports to the same callback object. Other
   * callback types get neither the event nor the SMS task.
   */
  @Override
  public final void onLoginPasswordError(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onNeedResendSmsCode, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof LoginDetailListener))
    {
      ((LoginDetailListener)callback).onLoginPasswordError(task, mobile, authCode, thirdpartyToken, openId, status, message, tip);
      AccountLogger.info("AccountWatcherHandler", "onNeedResendSmsCode run ISendSmsCodeForMobileAuthAndLogin");
      // The task reuses the original login's credentials unchanged. If the builder chain drops one
      // of them, the SMS request no longer matches the failed login.
      AccountTaskManager.runTask(AccountTaskManager.buildTask(ISendSmsCodeForMobileAuthAndLogin.class).setThirdpartyPlatform(task.getThirdpartyPlatform()).setLoginType(task.getLoginType()).setMobile(mobile).setThirdpartyToken(thirdpartyToken).setOpenId(openId).setAuthCode(authCode), callback);
    }
  }
  
  @Override
  public final void onLoginRetry(AccountNetLoginTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidUsernameOrPassword, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    // Retry events go to LoginCodeListener callbacks; the password login's AccountCallback hears
    // them as an account error.
    if ((callback instanceof LoginCodeListener)) {
      ((LoginCodeListener)callback).onLoginRetry(task, status, message, tip);
    } else if ((callback instanceof AccountCallback)) {
      ((AccountCallback)callback).onAccountError(status, message, tip);
    }
  }
  
  /**
   * Unlike onLoginPasswordError, this sms-error path only notifies the callback and starts no
   * follow-up task.
   */
  @Override
  public final void onLoginSmsError(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onInvalidSmsCode, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof LoginDetailListener)) {
      ((LoginDetailListener)callback).onLoginSmsError(task, mobile, authCode, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * The error is forwarded only to LoginDetailListener callbacks, with the mobile and openId
   * logged plainly and the secrets masked.
   */
  @Override
  public final void onLoginThirdpartyError(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onUidHasBoundAnotherThirdpartyAccount, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof LoginDetailListener)) {
      ((LoginDetailListener)callback).onLoginThirdpartyError(task, mobile, authCode, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * Same delivery rule and logging as onLoginThirdpartyError, under the label
   * "onThirdpartyUidHasBound".
   */
  @Override
  public final void onLoginTokenError(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onThirdpartyUidHasBound, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s", new Object[] { task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof LoginDetailListener)) {
      ((LoginDetailListener)callback).onLoginTokenError(task, mobile, authCode, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * permitType is turned into a string for the log. The callback receives the original int.
   */
  @Override
  public final void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask task, int permitType, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onNotAllowedAuthenticateOrLogin, taskName:%s, methodName:%s, requestId:%s, permitType:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId(), String.valueOf(permitType) }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onNotAllowedAuthenticateOrLogin(task, permitType, status, message, tip);
    }
  }
  
  /**
   * The forbidden-operation status, message and tip are forwarded unchanged to
   * AccountNetEventListener callbacks.
   */
  @Override
  public final void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onOperationForbidden, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onOperationForbidden(task, status, message, tip);
    }
  }
  
  /**
   * A repeated request is only reported. The handler cancels or merges nothing.
   */
  @Override
  public final void onRepeatedRequest(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onRepeatedRequest, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onRepeatedRequest(task, status, message, tip);
    }
  }
  
  /**
   * Status, message and tip are logged but not passed on, because
   * AbstractNetErrorCallback.onNetError takes no arguments. The log label is "onGetProfileFailed".
   */
  @Override
  public final void onRequestError(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onGetProfileFailed, status:%s, message:%s, tip:%s", new Object[] { String.valueOf(status), message, tip }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AbstractNetErrorCallback)) {
      ((AbstractNetErrorCallback)callback).onNetError();
    }
  }
  
  /**
   * Delivery is identical to onRequestError, so an AbstractNetErrorCallback cannot tell the two
   * events apart. Only the log label, "onGetProfileSuccess", differs.
   */
  @Override
  public final void onRequestFailure(AccountNetRequestTask task, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onGetProfileSuccess, status:%s, message:%s, tip:%s", new Object[] { String.valueOf(status), message, tip }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AbstractNetErrorCallback)) {
      ((AbstractNetErrorCallback)callback).onNetError();
    }
  }
  
  /**
   * loginType and platform are separate arguments here, not values read from the task, and both
   * are dereferenced in the log. The full argument set is forwarded to RequestEventListener
   * callbacks.
   */
  @Override
  public final void onRequestFinish(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onSendSmsCodeFailedInner, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s", new Object[] { mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), platform.getThirdpartyName(), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof RequestEventListener)) {
      ((RequestEventListener)callback).onRequestFinish(task, loginType, platform, mobile, authCode, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * Every path returns true, including when no RequestEventListener is registered. The listener's
   * own boolean picks who handles the challenge. True means the business code has taken it over.
   * False makes the SDK open AccountAuthActivity at the given uri.
   */
  @Override
  public final boolean onRequestIntercept(AccountNetRequestTask task, final LoginType loginType, final ThirdpartyPlatform platform, String uri, final String mobile, String authCode, final String thirdpartyToken, final String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("shouldInterceptOperationRishyAndChallenging, uri:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s", new Object[] { uri, mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), platform.getThirdpartyName(), openId }));
    final AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof RequestEventListener))
    {
      RequestEventListener listener = (RequestEventListener)callback;
      // This instance is created but not passed on
      new AccountAuthChallengingCallback()
      {
        @Override
        public void onChallengingSuccess(String challengeAuthCode)
        {
          AccountLogger.info("AccountWatcherHandler", String.format("shouldInterceptOperationRishyAndChallenging, Biz handle, onChallengingSuccess:%s", new Object[] { mask(challengeAuthCode) }));
          handleChallengingSuccess(mobile, challengeAuthCode, thirdpartyToken, loginType, platform, openId, callback);
        }
      };
      // A false result from the listener means the business side declined the challenge, so the
      // SDK runs it itself.
      if (!listener.onRequestIntercept(task, loginType, platform, uri, mobile, authCode, thirdpartyToken, openId, status, message, tip))
      {
        AccountLogger.info("AccountWatcherHandler", String.format("shouldInterceptOperationRishyAndChallenging, SDK handle", new Object[0]));
        // The static holder slot has a single value, so assigning it replaces any callback left
        // from an earlier challenge. When the challenge succeeds, the returned code takes the
        // place of the original authCode, and mobile, token, openId and the registered callback
        // carry over.
        AccountAuthCallbackHolder.callback = new AccountAuthChallengingCallback()
        {
          @Override
          public void onChallengingSuccess(String challengeAuthCode)
          {
            AccountLogger.info("AccountWatcherHandler", String.format("shouldInterceptOperationRishyAndChallenging, SDK handle, onChallengingSuccess:%s", new Object[] { mask(challengeAuthCode) }));
            handleChallengingSuccess(mobile, challengeAuthCode, thirdpartyToken, loginType, platform, openId, callback);
          }
        };
        // The Application stored on AccountSDK.instance is the launch context, so the SDK must
        // have been initialised before a challenge arrives.
        Intent intent = new Intent(AccountSDK.instance.mApplication, AccountAuthActivity.class);
        // The challenge uri travels to the activity as the "url" string extra.
        intent.putExtra("url", uri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a non-Activity
        // context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AccountSDK.instance.mApplication.startActivity(intent);
      }
      else
      {
        AccountLogger.info("AccountWatcherHandler", String.format("shouldInterceptOperationRishyAndChallenging, Biz handle", new Object[0]));
      }
    }
    // Because the result is fixed, callers cannot use it to learn whether anyone handled the
    // challenge.
    return true;
  }
  
  /**
   * The log label here is "onSendSmsCodeForMobileAuthAndLoginResponseSuccess". Delivery mirrors
   * onRequestFinish and sends all arguments to RequestEventListener callbacks.
   */
  @Override
  public final void onRequestStart(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onSendSmsCodeForMobileAuthAndLoginResponseSuccess, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s", new Object[] { mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), platform.getThirdpartyName(), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof RequestEventListener)) {
      ((RequestEventListener)callback).onRequestStart(task, loginType, platform, mobile, authCode, thirdpartyToken, openId, status, message, tip);
    }
  }
  
  /**
   * The fallback for unclassified server errors uses the same AccountNetEventListener routing as
   * the other net errors.
   */
  @Override
  public final void onUnknownError(AccountNetRequestTask task, byte[] responseData, int status, String message, String tip)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onUnknownError, taskName:%s, methodName:%s, requestId:%s", new Object[] { task.taskName(), task.getMethodName(), task.getRequestId() }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(task.taskName());
    if ((callback instanceof AccountNetEventListener)) {
      callback.onUnknownError(task, responseData, status, message, tip);
    }
  }
  
  /**
   * The callback is told first. Then ILoginWithThirdpartyToken is started, using accessToken as
   * the third-party token together with openId, the login type and the platform. With no
   * AccountThirdAuthReporter registered, the early return also means no login task starts.
   */
  @Override
  public final void reportAuthResult(String taskName, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String openId, String accessToken)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onWechatRequestSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, openId:%s, accessToken:%s", new Object[] { taskName, loginType.getLoginType(), platform.getThirdpartyName(), config.toString(), openId, mask(accessToken) }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(taskName);
    if (!(callback instanceof AccountThirdAuthReporter)) {
      return;
    }
    ((AccountThirdAuthReporter)callback).reportAuthResult(taskName, loginType, platform, config, openId, accessToken);
    AccountLogger.info("AccountWatcherHandler", "onWechatRequestSuccess, run ILoginWithThirdpartyToken");
    AccountTaskManager.runTask(AccountTaskManager.buildTask(ILoginWithThirdpartyToken.class).setThirdpartyToken(accessToken).setOpenId(openId).setLoginType(loginType).setThirdpartyPlatform(platform), callback);
  }
  
  @Override
  public final void reportError(String taskName, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, AccountThirdAuthError error)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onThirdAuthFail, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, accountTHirdAuthError:%s", new Object[] { taskName, loginType.getLoginType(), platform.getThirdpartyName(), config.toString(), error.toString() }));
    // The failure stat is recorded before the callback lookup, so it is counted even when no
    // callback is registered. The map carries result "fail" plus the error's code and message.
    StatMapBuilder builder = StatMapBuilder.newInstance();
    builder.put("task_name", taskName);
    builder.put("result", "fail");
    builder.put("login_type", loginType.getLoginType());
    builder.put("thirdparty_platform", platform.getThirdpartyName());
    builder.put("error_code", error.getErrorCode());
    builder.put("error_message", error.getErrorMessage());
    AccountStatReporter.stat("process", "auth_result", builder);
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(taskName);
    if (!(callback instanceof AccountThirdAuthReporter)) {
      return;
    }
    ((AccountThirdAuthReporter)callback).reportError(taskName, loginType, platform, config, error);
  }
  
  /**
   * An auth-success stat is recorded before the lookup. After the callback is told, the login task
   * is built with authCode as the third-party token, userId as the openId and token type "2". That
   * makes it differ from the accessToken-based logins in reportAuthResult and reportLoginResult.
   */
  @Override
  public final void reportFailure(String taskName, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String authCode, String userId)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onALiPayAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, authCode:%s, userId:%s", new Object[] { taskName, loginType.getLoginType(), platform.getThirdpartyName(), config.toString(), mask(authCode), userId }));
    AccountStatReporter.statAuthSuccess(taskName, loginType, platform);
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(taskName);
    if (!(callback instanceof AccountThirdAuthReporter)) {
      return;
    }
    ((AccountThirdAuthReporter)callback).reportFailure(taskName, loginType, platform, config, authCode, userId);
    AccountTaskManager.runTask(AccountTaskManager.buildTask(ILoginWithThirdpartyToken.class).setThirdpartyToken(authCode).setOpenId(userId).setLoginType(loginType).setTokenType("2").setThirdpartyPlatform(platform), callback);
  }
  
  /**
   * Unlike reportSuccess and reportFailure, this method records no stat. Note the argument order,
   * accessToken before openId; the login task maps them the same way as reportAuthResult.
   */
  @Override
  public final void reportLoginResult(String taskName, LoginType loginType, ThirdpartyPlatform platform, String accessToken, String openId)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onQQAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accessToken:%s, openId:%s", new Object[] { taskName, loginType.getLoginType(), platform.getThirdpartyName(), mask(accessToken), openId }));
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(taskName);
    if (!(callback instanceof AccountThirdAuthReporter)) {
      return;
    }
    ((AccountThirdAuthReporter)callback).reportLoginResult(taskName, loginType, platform, accessToken, openId);
    AccountLogger.info("AccountWatcherHandler", "onQQAuthSuccess, run ILoginWithThirdpartyToken");
    AccountTaskManager.runTask(AccountTaskManager.buildTask(ILoginWithThirdpartyToken.class).setThirdpartyToken(accessToken).setOpenId(openId).setLoginType(loginType).setThirdpartyPlatform(platform), callback);
  }
  
  /**
   * The auth-success stat comes first and does not depend on a callback. This code does not start
   * a login directly. It starts IWechatRequestTask with the auth code and config, handing it the
   * same callback object.
   */
  @Override
  public final void reportSuccess(String taskName, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String authCode)
  {
    AccountLogger.info("AccountWatcherHandler", String.format("onWechatAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, authCode:%s", new Object[] { taskName, loginType.getLoginType(), platform.getThirdpartyName(), config.toString(), mask(authCode) }));
    AccountStatReporter.statAuthSuccess(taskName, loginType, platform);
    AbstractNotAllowedLoginCallback callback = CallbackRegistry.getCallback(taskName);
    if (!(callback instanceof AccountThirdAuthReporter)) {
      return;
    }
    ((AccountThirdAuthReporter)callback).reportSuccess(taskName, loginType, platform, config, authCode);
    AccountLogger.info("AccountWatcherHandler", "onWechatAuthSuccess, run IWechatRequestTask");
    AccountTaskManager.runTask(AccountTaskManager.buildTask(IWechatRequestTask.class).setWechatAuthCode(authCode).setAccountThirdAuthConfig(config), callback);
  }
  
  // Resends the SMS code request with the code obtained from the challenge
  private static void handleChallengingSuccess(String mobile, String authCode, String thirdpartyToken, LoginType loginType, ThirdpartyPlatform platform, String openId, AbstractNotAllowedLoginCallback callback)
  {
    // Only the THIRDPARTY login type keeps openId and thirdpartyToken on the resent request. Any
    // other type sends just login type, mobile, the challenge code and platform. For example, a
    // THIRDPARTY flow resends with the token and openId attached. TextUtils.equals compares the
    // type strings and tolerates null.
    AccountLogger.info("AccountWatcherHandler", String.format("handleChallengingSuccess, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s", new Object[] { mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), platform.getThirdpartyName(), openId }));
    AccountTaskManager.runTask(TextUtils.equals(LoginType.THIRDPARTY.getLoginType(), loginType.getLoginType())
        ? AccountTaskManager.buildTask(ISendSmsCodeForMobileAuthAndLogin.class).setLoginType(loginType).setMobile(mobile).setAuthCode(authCode).setOpenId(openId).setThirdpartyPlatform(platform).setThirdpartyToken(thirdpartyToken)
        : AccountTaskManager.buildTask(ISendSmsCodeForMobileAuthAndLogin.class).setLoginType(loginType).setMobile(mobile).setAuthCode(authCode).setThirdpartyPlatform(platform), callback);
  }
  
  // Keeps credentials out of the log output
  private static String mask(String secret)
  {
    // A non-empty secret of any length, such as "abc123", becomes "***", so not even its length is
    // logged. Null or empty input is returned unchanged, so the log shows that a value was absent
    // without showing any content.
    return TextUtils.isEmpty(secret) ? secret : "***";
  }
}
