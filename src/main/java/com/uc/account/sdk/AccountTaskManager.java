/*
 * Maps task interface classes to providers that create a fresh concrete task per request, and runs
 * those tasks. The static block fills the registry with the built-in login, profile, logout, SMS
 * and account-storage tasks. It then tries to load a third-party auth provider class by name.
 * Callers get a task from buildTask, configure it, and pass it to runTask. runTask registers an
 * optional callback under the task's name, reports a statistic and starts the task.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.LoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithThirdpartyTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.task.LogoutTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForMobileAuthAndLoginTask;
import com.uc.account.sdk.core.protocol.task.UpdateProfileByServiceTicketTask;
import com.uc.account.sdk.data.ILoadAccountInfoTask;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.data.LoadAccountInfoTask;
import com.uc.account.sdk.data.ResetAccountInfoTask;
import com.uc.account.sdk.data.SaveAccountInfoTask;
import com.uc.account.sdk.service.callback.AbstractNotAllowedLoginCallback;
import com.uc.account.sdk.service.callback.CallbackRegistry;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.stat.AccountStatReporter;

import java.util.HashMap;
import java.util.Map;

public final class AccountTaskManager {
    /**
     * Keyed by the interface class that callers pass to buildTask, not by the concrete task class.
     * It is a plain HashMap with no locking.
     */
    private static Map<Class<? extends AccountSDKTask>, TaskProvider> taskFactories = new HashMap();

    static {
        // Each provider returns a new object on every call, so tasks are never shared between
        // requests.
        registerFactory(IGetProfileByServiceTicketTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new GetProfileByServiceTicketTask();
            }
        });
        registerFactory(IUpdateProfileByServiceTicketTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new UpdateProfileByServiceTicketTask();
            }
        });
        registerFactory(IGetUserBasicInfoByServiceTicketTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new GetUserBasicInfoByServiceTicketTask();
            }
        });
        registerFactory(ILogoutTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new LogoutTask();
            }
        });
        registerFactory(ILoginWithThirdpartyToken.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new LoginWithThirdpartyTokenTask();
            }
        });
        registerFactory(ISendSmsCodeForMobileAuthAndLogin.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new SendSmsCodeForMobileAuthAndLoginTask();
            }
        });
        registerFactory(ILoginWithSmsCodeAndTokenTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new LoginWithSmsCodeAndTokenTask();
            }
        });
        registerFactory(ILoadAccountInfoTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new LoadAccountInfoTask();
            }
        });
        registerFactory(ISaveAccountInfoTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new SaveAccountInfoTask();
            }
        });
        registerFactory(IResetAccountInfoTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new ResetAccountInfoTask();
            }
        });
        registerFactory(ILoginWithUsernameAndPasswordTask.class, new TaskProvider() {
            @Override // com.uc.account.sdk.TaskProvider
            public final AccountSDKTask getTask() {
                return new LoginWithUsernameAndPasswordTask();
            }
        });
        // Loading this class runs its static initialization if it is on the classpath. When the
        // class is absent, the error is only logged and the built-in tasks remain usable.
        try {
            Class.forName("com.uc.thirdauth.sdk.AccountThirdAuthProvider");
        } catch (ClassNotFoundException e) {
            AccountLogger.error("AccountSDKTaskManager", String.format("init AccountThirdAuthProvider Exception:%s", e.getMessage()));
        }
    }

    private static <T extends AccountSDKTask> TaskProvider findFactory(Class<T> cls) {
        return taskFactories.get(cls);
    }

    /**
     * The unchecked cast relies on each provider returning an instance of the key type; for
     * example, buildTask(ILogoutTask.class) yields a new LogoutTask. An unregistered class is
     * logged and then throws RuntimeException.
     */
    public static <T extends AccountSDKTask> T buildTask(Class<T> cls) {
        TaskProvider factory = findFactory(cls);
        if (factory != null) {
            return (T) factory.getTask();
        }
        AccountLogger.error("AccountSDKTaskManager", String.format("buildAccountTask Failed: %s", cls.getName()));
        throw new RuntimeException(String.format("buildAccountTask Failed: %s", cls.getName()));
    }

    /**
     * A second registration for the same class replaces the first, so later registrations override
     * the built-in ones.
     */
    public static void registerFactory(Class<? extends AccountSDKTask> cls, TaskProvider taskProvider) {
        taskFactories.put(cls, taskProvider);
    }

    /**
     * The callback is registered under taskName() before the statistic is sent and before the task
     * starts. A null callback skips registration. The return value is always null.
     */
    public static <T extends AccountSDKTask> IWechatRegisterTask runTask(T task, AbstractNotAllowedLoginCallback callback) {
        AccountLogger.info("AccountSDKTaskManager", String.format("runAccountSDKTask: %s", task.taskName()));
        if (callback != null) {
            CallbackRegistry.register(callback, task.taskName());
        }
        AccountStatReporter.statTask(task);
        task.runTask();
        return null;
    }
}
