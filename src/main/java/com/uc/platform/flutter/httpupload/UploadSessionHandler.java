/*
 * Holds the upload state for one biz id behind the Flutter plugin. It makes sure the UploadManager
 * singleton exists and registers an OssUploadHandler for the biz id. The session id is the biz id
 * plus the logged-in user's uid. createSession builds the FileUploadSession for that id from
 * values stored in config, and the login listener removes or recreates the session as the account
 * changes. The remaining methods act on that session's records, chosen by record id, parent_id or
 * fid, and they answer through replyResult on the UI thread.
 */
package com.uc.platform.flutter.httpupload;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.util.ThreadUtils;
import com.uc.platform.flutter.upload.OssUploadHandler;
import com.uc.platform.flutter.upload.OssUploadNotifier;
import com.uc.platform.flutter.upload.util.VideoCoverUtils;
import com.uc.platform.upload.UploadManager;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.callback.ProviderRegistry;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.oss.OssResultCopy;
import com.uc.platform.upload.session.DeleteRecordsCallback;
import com.uc.platform.upload.session.FileUploadSession;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class UploadSessionHandler {

  /**
   * Holds the setupConfig arguments in its values map and is registered in ProviderRegistry under
   * bizId.
   */
  final OssUploadHandler config;
  private final String bizId;
  /**
   * Id of the session most recently created; the login listener uses it to remove that session
   * when the login state changes.
   */
  String currentSessionId = null;
  /**
   * Set by the plugin when accountListener is added to the login dispatcher, so the listener is
   * added only once.
   */
  boolean listenerRegistered = false;

  UploadSessionHandler(String bizId, OssUploadPlugin OssPlugin) {
    this.bizId = bizId;
    Application application = PlatformInnerAPI.getApplication();
    // Double-checked creation of the UploadManager singleton, guarded by UploadManager.lock;
    // notifyAll wakes any thread waiting on that lock.
    if (UploadManager.instance == null) {
      synchronized (UploadManager.lock) {
        if (UploadManager.instance == null) {
          UploadManager.instance = new UploadManager(application);
        }
        UploadManager.lock.notifyAll();
      }
    }
    config = new OssUploadHandler(bizId, new OssUploadNotifier(bizId, OssPlugin));
    ProviderRegistry.providers.put(this.bizId, config);
    OSSLog.enableLog();
  }

  LoginStateListener accountListener = new LoginStateListener() {
    @Override
    public final void onSyncStateChanged(boolean synced) {
    }

    @Override
    public final void onLoggedInChanged(boolean isLogin) {
      if (!TextUtils.isEmpty(currentSessionId)) {
        UploadManager.getInstance().removeSession(currentSessionId);
      }
    }

    @Override
    public final void onLoginResult(LoginType index, ThirdpartyPlatform platform,
                                    String uc_id, String oauthCode, String ucToken,
                                    String access_token, boolean succeed) {
      // After a login attempt, whether it succeeded or not, a session is created for the id that
      // getSessionId now returns.
      createSession();
    }
  };
  /**
   * With an account, the id is bizId-uid, so biz feed and uid 42 give feed-42; without an account
   * it is the bare biz id, shared by all uploads of that biz.
   */
  final String getSessionId() {
    AccountInfo accountInfo = AccountApi.getAccountInfo();
    if(accountInfo != null) {
      return bizId + "-" + accountInfo.getUid();
    }
    return bizId;
  }

  final void createSession() {
    String sessionId = getSessionId();
    if(TextUtils.isEmpty(sessionId)) {
      return;
    }
    // The thread count stays 0 unless CONFIG_THREAD_COUNT was passed as an Integer; other numeric
    // types are ignored.
    int threadCount = 0;
    Object obj = config.values.get("CONFIG_THREAD_COUNT");
    if(obj instanceof Integer) {
      threadCount = (int) obj;
    }
    boolean wifiOnly = config.getBoolean("CONFIG_WIFI_ONLY", false);
    // Descending order defaults to true and wifi-only to false.
    boolean descOrder = config.getBoolean("CONFIG_DESC_ORDER", true);
    System.out.println("threadCount: " + threadCount + ", wifiOnly: " + wifiOnly);
    UploadManager manager = UploadManager.getInstance();
    // The check and the put happen under the sessions lock, so concurrent calls create at most one
    // session per id; an existing session is reused as it is.
    synchronized (manager.sessions) {
      if (manager.sessions.get(sessionId) == null) {
        manager.sessions.put(sessionId,
                new FileUploadSession(manager.context, bizId, sessionId, threadCount, false, descOrder));
      }
    }
    // wifiOnly is applied again even to a reused session, so the latest config wins.
    FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
    if(session != null) {
      session.wifiOnly = wifiOnly;
    }
    currentSessionId = sessionId;
  }

  /**
   * Replies are posted to the UI thread because the callers run on a worker thread; a null map is
   * sent as a successful null result.
   */
  final void replyResult(final MethodChannel.Result result, final Map args) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        result.success(args);
      }
    });
  }

  /**
   * Applies resume or pause to each id in record_ids; any other action replies null without
   * changes.
   */
  public final void updateRecordState(Map args, MethodChannel.Result result) {
    String sessionId = getSessionId();
    if (args == null || TextUtils.isEmpty(sessionId)) {
      replyResult(result, null);
      return;
    }
    JSONObject params = new JSONObject(args);
    List<String> recordIds = (List<String>) args.get("record_ids");
    if (recordIds == null || recordIds.size() == 0) {//参数缺失
      replyResult(result, null);
      return;
    }
    String action = params.optString("action");
    if ("resume".equalsIgnoreCase(action)
            || "pause".equalsIgnoreCase(action)) {
      if ("resume".equalsIgnoreCase(action)) {
        boolean wifiOnly = params.optBoolean("wifi_only", false);
        for (String rid : recordIds) {
          FileUploadSession session = UploadManager.getInstance()
                  .getSession(sessionId);
          if (session == null) {
            continue;
          }
          // Resume leaves records that already have a running task alone and rewrites only idle
          // ones.
          boolean delegated = session.taskRegistry.runningTasks.containsKey(rid);
          if (!delegated) {//上传任务还没执行，录入record中的状态
            FileUploadRecord record = session.recordStore.getRecord(rid);
            if (record == null) {
              continue;
            }
            // Records that are already Uploaded are never moved back.
            if (record.getState() == FileUploadRecord.State.Uploaded) {
              continue;
            }
            FileUploadRecord.State curState = record.getState();
            // With no network or with wifi_only, the record goes to Suspend; otherwise it becomes
            // Queueing and the session is resumed so it can be picked up.
            boolean hasSuspend =
                    !UploadUtils.isNetworkConnected(session.context) || wifiOnly;
            if (!TextUtils.isEmpty(rid)) {
              FileUploadRecord stored = session.recordStore.store.findByRecordId(rid);
              if (stored != null) {
                stored.setState(hasSuspend ? FileUploadRecord.State.Suspend
                        : FileUploadRecord.State.Queueing);
                session.recordStore.store.save(stored);
              }
            }
            // The record is read again after saving, so the listener gets the new state together
            // with the previous one.
            record = session.recordStore.getRecord(rid);
            if (record != null &&
                    session.processListener != null) {
              session.processListener.onStateChanged(record, curState);
            }
            if (!hasSuspend) {
              session.resume();
            }
          }
        }
      } else if ("pause".equalsIgnoreCase(action)) {
        for (String rid : recordIds) {
          FileUploadSession session = UploadManager.getInstance()
                  .getSession(sessionId);
          if (session == null) {
            continue;
          }
          boolean delegated = false;
          // A running task is only cancelled, and its stored state is not written here; idle,
          // unfinished records are set to Pause and reported.
          OSSAsyncTask<OssResultCopy> task = session.taskRegistry.runningTasks.get(rid);
          if (task != null) {
            delegated = true;
            task.cancel();
          }
          if (delegated) {
            continue;
          }
          FileUploadRecord record = session.recordStore.getRecord(rid);
          if (record == null) {
            continue;
          }
          if (record.getState() == FileUploadRecord.State.Uploaded) {
            continue;
          }
          FileUploadRecord.State curState = record.getState();
          if (!TextUtils.isEmpty(rid)) {
            FileUploadRecord stored = session.recordStore.store.findByRecordId(rid);
            if (stored != null) {
              stored.setState(FileUploadRecord.State.Pause);
              session.recordStore.store.save(stored);
            }
          }
          record = session.recordStore.getRecord(rid);
          if (record != null &&
                  session.processListener != null) {
            session.processListener.onStateChanged(record, curState);
          }
        }
      }
      replyResult(result, null);
    } else {
      replyResult(result, null);
    }
  }

  /**
   * Deletes by parent_id, or else by record_ids; with neither, nothing changes and null is
   * replied.
   */
  public final void deleteRecords(Map args, MethodChannel.Result result) {
    String sessionId = getSessionId();
    if (args == null || TextUtils.isEmpty(sessionId)) {
      replyResult(result, null);
      return;
    }
    String parentId = (String) args.get("parent_id");
    List<String> recordIds = (List<String>) args.get("record_ids");
    if (!TextUtils.isEmpty(parentId)) {//批量删除
      String metaInfoLike = String.format("\"parent_id\":\"%s\"", parentId);
      FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
      if (session == null) {
        replyResult(result, null);
        return;
      }
      // Matches records whose stored meta info contains "parent_id":"<id>".
      List<FileUploadRecord> records = session.recordStore
              .findByMetaInfo(session.sessionId, metaInfoLike);
      List<FileUploadRecord> tmpRecords = new ArrayList<>();
      List<FileUploadRecord> removedRecords = new ArrayList<>();
      // Records still uploading, already Uploaded, or with no upload id are dropped from the list
      // handed to the listener; for example, of uploading A, uploaded B and paused C with an
      // upload id, only C is passed on.
      for (FileUploadRecord record : records) {
        if (session.taskRegistry.isUploading(record.getRecordId())) {
          removedRecords.add(record);
        }
        if (record.getState() == FileUploadRecord.State.Uploaded ||
                TextUtils.isEmpty(record.getUploadId())) {
          tmpRecords.add(record);
        }
      }
      records.removeAll(removedRecords);
      records.removeAll(tmpRecords);
      if (!TextUtils.isEmpty(session.sessionId)) {
        String[] whereArgs = {session.sessionId, "%" + metaInfoLike + "%"};
        // All matching rows of the session are deleted from the store, including those dropped
        // from the list above.
        session.recordStore.store.deleteWhere("session_id = ? AND record_meta_info LIKE ?", whereArgs);
      }
      // The remaining records are marked Deleting in memory and handed to the listener with a
      // DeleteRecordsCallback for the same list.
      for (FileUploadRecord record : records) {
        record.setState(FileUploadRecord.State.Deleting);
      }
      if (session.processListener != null) {
        session.processListener.deleteRecords(records,
                new DeleteRecordsCallback(session, records));
      }
    } else if (recordIds != null && recordIds.size() > 0) {//删除单个
      for (String rid : recordIds) {
        FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
        if (session == null) {
          continue;
        }
        // A record that is being uploaded is skipped and keeps its row.
        if (session.taskRegistry.isUploading(rid)) {
          continue;
        }
        FileUploadRecord record = session.recordStore.getRecord(rid);
        if (record == null) {
          continue;
        }
        // An unfinished record is persisted as Deleting and passed to the listener on its own; an
        // Uploaded record goes through deleteSession with its id and is marked Deleted.
        if (record.getState() != FileUploadRecord.State.Uploaded) {
          record.setState(FileUploadRecord.State.Deleting);
          session.recordStore.updateRecord(record);
          List<FileUploadRecord> records = new ArrayList<>();
          records.add(record);
          if (session.processListener != null) {
            session.processListener.deleteRecords(records,
                    new DeleteRecordsCallback(session, records));
          }
        } else {
          session.recordStore.deleteSession(rid);
          record.setState(FileUploadRecord.State.Deleted);
        }
      }
    }
    replyResult(result, null);
  }

  public final void getFilePath(Map args, MethodChannel.Result result) {
    String sessionId = getSessionId();
    if (args == null || TextUtils.isEmpty(sessionId)) {
      replyResult(result, null);
      return;
    }
    // Without fid the reply is null.
    String fileId = (String) args.get("fid");
    if (!TextUtils.isEmpty(fileId)) {
      String metaInfoLike = String.format("\"fid\":\"%s\"", fileId);
      List<FileUploadRecord> records = null;
      FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
      if (session != null) {
        if (!TextUtils.isEmpty(session.sessionId)) {
          // Only Uploaded records of this session whose meta info contains "fid":"<fid>" are
          // queried, and the state is compared by its numeric code.
          String[] whereArgs = {session.sessionId,
                  String.valueOf(FileUploadRecord.State.Uploaded.code()), "%" + metaInfoLike + "%"};
          records = session.recordStore.store.query(
                  "session_id = ? AND record_state = ? AND record_meta_info LIKE ?", whereArgs, null, null);
        } else {
          records = Collections.emptyList();
        }
      }
      if (records != null) {
        for (FileUploadRecord record : records) {
          // For a video cover record, the cover file path from the meta info is used instead of
          // the upload file path.
          File file = VideoCoverUtils.isVideoCover(record) ?
                  new File(record.getMetaInfoItem("video_cover_file_path")) :
                  new File(record.getFilePath());
          // The first candidate that exists as a regular file is replied; if none does, null is
          // replied after the loop.
          if (file.isFile()) {
            Map<String, String> reply = new HashMap<>();
            reply.put("file_path", file.getAbsolutePath());
            replyResult(result, reply);
            return;
          }
        }
      }
    }
    replyResult(result, null);
  }

}
