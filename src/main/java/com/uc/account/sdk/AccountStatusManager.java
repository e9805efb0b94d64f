/*
 * Applies changes to the account's runtime state. On login it builds an AccountInfo, makes it
 * current in AccountModel and saves it, then fetches the profile by service ticket and notifies
 * listeners and stats from that task's callback. On logout it resets the stored account, notifies
 * listeners and reports stats. Saving goes through one private lock, and the shared instance comes
 * from the nested Holder. Credentials are masked in log lines.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.core.listener.LoginTaskListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.data.AccountDataUtil;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.service.callback.AbstractNetErrorCallback;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.platform.base.service.stat.StatMapBuilder;

/**
 * 负责管理账号运行时状态，比如：保存账号信息，清空账号等
 */
public final class AccountStatusManager {

	/**
	 * Lock used only around the submission of save tasks in saveAccountInfo.
	 */
	private final Object object = new Object();

	/* Singleton Inner Class */
	public static final class Holder {
		/**
		 * Created when Holder is first accessed; JVM class initialization makes this a lazy,
		 * thread-safe singleton.
		 */
		public static final AccountStatusManager INSTANCE = new AccountStatusManager();
	}

	public final void handleLoginSuccess(final AccountNetLoginTask task, final String mobile,
			final String code, String tpToken, String openid, final String uid, final String st,
			String avatarUri, String nickname, final boolean register) {
		// Auth code, third-party token and service ticket are masked before logging; mobile,
		// openid and uid are logged as given.
		AccountLogger.info(
				"AccountStatusManager",
				String.format(
						"handleLoginSuccess, taskName:%s, requestId:%s, "
								+ "LoginType:%s, thirdpartyPlatform:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, "
								+ "openId:%s, uid:%s, serviceTicket:%s, avatarUri:%s, nickname:%s, register:%s",
						task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(), task
								.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(code), mask(tpToken),
						openid, uid, mask(st), avatarUri, nickname, String.valueOf(register)));

		// The current time is passed for both time arguments, read twice, so the two values can
		// differ by a millisecond.
		final AccountInfo accountInfo = AccountDataUtil.parseAccountInfoFrom(task.getLoginType(),
				task.getThirdpartyPlatform(), uid, st, nickname, avatarUri, System.currentTimeMillis(),
				System.currentTimeMillis());
		// 设置账号模型
		AccountModel.getInstance().setAccountInfo(accountInfo);
		// 保存账号
		this.saveAccountInfo(accountInfo);
		// 刷新用户Profile，这里只是需要接口返回后更新账号底层
		AccountTaskManager.runTask(AccountTaskManager.buildTask(IGetProfileByServiceTicketTask.class)
				.setServiceTicket(st), new AbstractNetErrorCallback() {
			// The login-complete and login-state notifications and the stat report happen only
			// when the profile task calls onNetError on this callback.
			@Override
			public void onNetError() {
				// 通知监听登录任务是否完成
				ServiceLocator.getService(LoginTaskListener.class).onLoginComplete(task, mobile, code, tpToken,
						openid, uid, st, avatarUri, nickname, register);
				// 通知监听登录状态
				AccountTaskExecutor.post(new Runnable() {
					@Override
					public void run() {
						// The platform is read from the built accountInfo here, not from the task.
						ServiceLocator.getService(LoginStateListener.class).onLoginResult(task.getLoginType(),
								accountInfo.getThirdpartyPlatform(), uid, st, nickname, avatarUri, register);
					}
				});
				// 报登录成功点
				AccountStatReporter.reportAccountInfo(AccountModel.getInstance().getAccountInfo());
			}
		});

	}

	/**
	 * kickedOut is forwarded to listeners and recorded as the "kickout" stat value, "true" or
	 * "false".
	 */
	public final void onAccountLogout(final String taskName, final String requestId, final boolean kickedOut) {
		AccountLogger.info("AccountStatusManager",
				String.format("onAccountLogout, taskName:%s, requestId:%s, kicketOut:%s", taskName, requestId,
						String.valueOf(kickedOut)));

		// 重置账号信息
		AccountTaskManager.runTask(AccountTaskManager.buildTask(IResetAccountInfoTask.class), null);

		// 通知监听
		AccountTaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				ServiceLocator.getService(LoginStateListener.class).onLoggedInChanged(kickedOut);
			}
		});

		// 报登出点
		AccountStatReporter.reportAccountInfo(AccountModel.getInstance().getAccountInfo());
		// 被踢开登出点
		StatMapBuilder builder = StatMapBuilder.newInstance();
		builder.put("kickout", String.valueOf(kickedOut));
		AccountStatReporter.report("core", "logout_state", builder);
	}

	/**
	 * The refreshed account becomes the current one and is saved.
	 */
	public final void updateAccountInfo(final AccountInfo accountInfo) {
		AccountModel.getInstance().setAccountInfo(accountInfo);
		saveAccountInfo(accountInfo);
	}

	public final void saveAccountInfo(final AccountInfo accountInfo) {
		// Serializes concurrent callers while each one builds and runs its save task.
		synchronized (object) {
			// 保存账号信息
			AccountTaskManager.runTask(
					AccountTaskManager.buildTask(ISaveAccountInfoTask.class).setAccountInfo(accountInfo), null);
		}
	}

	// 日志中隐藏凭证
	private static String mask(final String value) {
		// null stays null and any non-empty value becomes "***", e.g. a ticket "abc123" logs as
		// "***".
		return value == null || value.isEmpty() ? value : "***";
	}
}
