/*
 * Bridges a Flutter method channel to the upload session layer: each incoming call is logged, then
 * handled on a background thread according to its method name. setupConfig must come first,
 * because it creates the shared UploadSessionHandler that every other branch reads. That handler
 * also works out the session id and delivers replies. createUpload, getUpload and
 * handleUploadSession work on the session and its record store directly, while handleUpload,
 * deleteUpload and getFilePath are passed to the handler. Replies and native-to-Dart calls are
 * posted back to the UI thread.
 */
package com.uc.platform.flutter.httpupload;

import android.text.TextUtils;

import com.uc.account.sdk.event.login.LoginEventDispatcher;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.util.JsonUtils;
import com.uc.platform.base.util.ThreadUtils;
import com.uc.platform.flutter.handler.AbstractMethodHandler;
import com.uc.platform.flutter.upload.OssUploadNotifier;
import com.uc.platform.upload.UploadManager;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.session.FileUploadSession;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OssUploadPlugin extends AbstractMethodHandler {
  /**
   * Static, so it holds the channel given to the most recently constructed plugin, and
   * invokeMethod uses that channel.
   */
  static MethodChannel channel;
  /**
   * Null until the first setupConfig call; the other branches use it without a null check, so they
   * depend on setupConfig having run first.
   */
  UploadSessionHandler sessionHandler;

  public OssUploadPlugin(MethodChannel methodChannel) {
    super(methodChannel);
    channel = methodChannel;
  }

  @Override
  public final void handleCallWithData(MethodCall call, Map data, CallbackReply reply) {

  }

  @Override
  public final void handleSimpleCall(MethodCall call, final MethodChannel.Result reply) {

    PlatformLog.d("UmpOssPlugin", "onInvokeMethod.method:%s", call.method);
    PlatformLog.d("UmpOssPlugin", "onInvokeMethod.arguments:%s", call.arguments);
    final String method = call.method;
    final Map args = (Map) call.arguments;

    // The work runs through ThreadUtils.execute so that store queries and session changes stay off
    // the calling thread; the Result is answered later through replyResult.
    ThreadUtils.execute(new Runnable() {
      @Override
      public final void run() {
        if ("setupConfig".equals(method)) {
          String bizId = (String) args.get("CONFIG_BIZ_ID");
          // Only the first setupConfig acts. Later calls keep the first bizId.
          if (sessionHandler == null) {
            sessionHandler = new UploadSessionHandler(bizId, OssUploadPlugin.this);
            UploadSessionHandler instance = sessionHandler;
            // Every setupConfig argument is copied into the config values, which createSession
            // then reads for CONFIG_THREAD_COUNT, CONFIG_WIFI_ONLY and CONFIG_DESC_ORDER, so
            // putAll has to come before createSession.
            instance.config.values.putAll(args);
            instance.createSession();
            // The flag keeps the login listener from being added to the dispatcher twice.
            if (!instance.listenerRegistered) {
              instance.listenerRegistered = true;
              LoginEventDispatcher.addListener(instance.accountListener);
            }
            instance.replyResult(reply, null);
          } else {
            sessionHandler.replyResult(reply, null);
          }
        } else if ("createUpload".equals(method)) {
          UploadSessionHandler instance = sessionHandler;
          String sessionId = instance.getSessionId();
          // Missing arguments or an empty session id give a null reply rather than an error.
          if (args == null || TextUtils.isEmpty(sessionId)) {
            instance.replyResult(reply, null);
            return;
          }
          JSONObject params = new JSONObject(args);
          JSONArray data = params.optJSONArray("data");
          if (data == null || data.length() == 0) {
            instance.replyResult(reply, null);
            return;
          }
          // Batch-wide flags that apply to every record created in this call.
          boolean wifiOnly = params.optBoolean("wifi_only", false);
          boolean pause = params.optBoolean("pause", false);
          boolean order = params.optBoolean("order", false);
          try {
            List<FileUploadRecord> records = new ArrayList<>();
            JSONArray replyData = new JSONArray();
            // Items are echoed into replyData in input order; getString throws when file_path is
            // absent, which lands in the catch and gives a null reply.
            for (int i = 0; i < data.length(); i++) {
              JSONObject item = data.getJSONObject(i);
              String filePath = item.getString("file_path");
              // An item whose file_path is empty is echoed unchanged, with no record and no
              // record_id.
              if (TextUtils.isEmpty(filePath)) {
                replyData.put(item);
              } else {
                // The meta info is a copy of the whole item minus file_path, so other keys the
                // caller sends, such as parent_id that getUpload searches on, are stored with the
                // record.
                JSONObject metaInfo = new JSONObject(item.toString());
                metaInfo.remove("file_path");
                new File(filePath);
                FileUploadRecord record = new FileUploadRecord();
                record.setRecordId(UUID.randomUUID().toString());
                // pause is applied after wifi_only, so when both are true the record ends up in
                // Pause, not Suspend.
                if (wifiOnly) {
                  record.setState(FileUploadRecord.State.Suspend);
                }
                if (pause) {
                  record.setState(FileUploadRecord.State.Pause);
                }
                // With order set, createTime is taken from the item's parent_time and falls back
                // to the current time when that key is missing; without order, createTime is not
                // set here.
                if (order) {
                  record.setCreateTime(metaInfo.optLong("parent_time", System.currentTimeMillis()));
                }
                record.setFilePath(filePath);
                record.setMetaInfo(metaInfo);
                records.add(record);
                // The reply item gains total_size and the generated record_id, which Dart can
                // later pass back as record_ids.
                item.put("total_size", record.getTotalSize());
                item.put("record_id", record.getRecordId());
                replyData.put(item);
              }
            }
            FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
            if (session != null) {
              // Records are stored as suspended when there is no network; the session is resumed
              // to start uploading only when the device is connected.
              boolean suspend = !UploadUtils.isNetworkConnected(session.context);
              session.recordStore.addRecords(session.sessionId, records, suspend);
              if (!suspend) {
                session.resume();
              }
            }
            JSONObject replyJson = new JSONObject();
            replyJson.put("data", replyData);
            instance.replyResult(reply, JsonUtils.toMap(replyJson));
          } catch (Exception e) {
            e.printStackTrace();
            instance.replyResult(reply, null);
          }
        } else if ("getUpload".equals(method)) {
          UploadSessionHandler instance = sessionHandler;
          String sessionId = instance.getSessionId();
          if (args == null || TextUtils.isEmpty(sessionId)
                  || UploadManager.getInstance().getRecordManager(sessionId) == null) {
            instance.replyResult(reply, null);
            return;
          }
          // Lookup keys are tried in the order parent_id, record_ids, file_paths; the first one
          // present is used and the rest are ignored.
          String parentId = (String) args.get("parent_id");
          List recordIds = (List) args.get("record_ids");
          List filePaths = (List) args.get("file_paths");
          List<FileUploadRecord> records = null;
          if (!TextUtils.isEmpty(parentId)) {
            // Builds a JSON fragment that is matched against the stored meta info; for example,
            // parent_id p1 gives the text "parent_id":"p1".
            String metaInfoLike = String.format("\"parent_id\":\"%s\"", parentId);
            records = UploadManager.getInstance().getRecordManager(sessionId)
                    .findByMetaInfo(sessionId, metaInfoLike);
          } else if (recordIds != null && recordIds.size() > 0) {
            records = UploadManager.getInstance().getRecordManager(sessionId)
                    .findByColumn(sessionId, "record_id", recordIds);
          } else if (filePaths != null && filePaths.size() > 0) {
            records = UploadManager.getInstance().getRecordManager(sessionId)
                    .findByColumn(sessionId, "record_file_path", filePaths);
          }
          // When no key is given or nothing matches, the reply still carries data as an empty
          // list.
          Map<String, Object> replyMap = new HashMap<>();
          List<Object> items = new ArrayList<>();
          if (records != null) {
            for (FileUploadRecord record : records) {
              items.add(OssUploadNotifier.toRecordMap(record));
            }
          }
          replyMap.put("data", items);
          instance.replyResult(reply, replyMap);
        } else if ("handleUpload".equals(method)) {
          sessionHandler.updateRecordState(args, reply);
        } else if ("deleteUpload".equals(method)) {
          sessionHandler.deleteRecords(args, reply);
        } else if ("getFilePath".equals(method)) {
          sessionHandler.getFilePath(args, reply);
        } else if ("handleUploadSession".equals(method)) {

          UploadManager manager = null;
          String sessionId = null;
          UploadSessionHandler instance = sessionHandler;
          Map map = args;
          MethodChannel.Result result = reply;

          // sessionId is assigned inside the condition, so it is only set once map is known to be
          // non-null.
          if (map == null || TextUtils.isEmpty(sessionId = instance.getSessionId())) {
            instance.replyResult(result, null);
            return;
          }

          JSONObject params = new JSONObject(map);
          String action = params.optString("action");
          // Actions are matched case-insensitively; an unknown action changes nothing but still
          // gets the null reply at the end.
          if ("start".equalsIgnoreCase(action)) {
            manager = UploadManager.getInstance();
            FileUploadSession session = manager.getSession(sessionId);
            if (session != null) {
              // start acts only when the device has a network connection; offline it leaves the
              // session as it is.
              if (UploadUtils.isNetworkConnected(manager.context)) {
                session.reportKeepOn();
                session.resume();
              }
            }
          } else if ("stop".equalsIgnoreCase(action)) {
            FileUploadSession session = UploadManager.getInstance()
                    .getSession(sessionId);
            if (session != null) {
              session.pause();
            }
          } else if ("shutdown".equalsIgnoreCase(action)) {
            UploadManager.getInstance().removeSession(sessionId);
          } else if ("resumeAll".equalsIgnoreCase(action)) {
            boolean wifiOnly = params.optBoolean("wifi_only", false);
            FileUploadSession session = UploadManager.getInstance().getSession(sessionId);
            if (session != null) {
              // wifi_only forces the suspended path even when the device is connected.
              boolean suspend = !UploadUtils.isNetworkConnected(session.context) || wifiOnly;
              int reason = 0;
              if (!TextUtils.isEmpty(session.sessionId)) {
                FileUploadRecord.State targetState = suspend
                        ? FileUploadRecord.State.Suspend : FileUploadRecord.State.Queueing;
                // Records in Pause and in Fail are both moved to the target state; reason is the
                // sum of the two update counts, so 2 paused plus 1 failed gives 3, which is then
                // passed to onCountChanged.
                reason = session.recordStore.store.updateState(session.sessionId,
                        FileUploadRecord.State.Pause, targetState)
                        + session.recordStore.store.updateState(session.sessionId,
                        FileUploadRecord.State.Fail, targetState);
              }
              if (!suspend) {
                session.resume();
              } else {
                session.pause();
              }
              // The listener is told Suspend or ResumeAll, matching the path taken above.
              FileUploadSession.SessionState nativeState = suspend
                      ? FileUploadSession.SessionState.Suspend : FileUploadSession.SessionState.ResumeAll;
              if (session.processListener != null) {
                session.processListener.onCountChanged(nativeState.code, reason);
              }
            }

          } else if ("pauseAll".equalsIgnoreCase(action)) {
            FileUploadSession session = UploadManager.getInstance()
                    .getSession(sessionId);
            if (session != null) {
              // Running tasks are cancelled first, and the unfinished count taken before pause is
              // what the listener receives as reason.
              session.taskRegistry.cancelAll();
              int reason = session.recordStore.countUnfinished(session.sessionId);
              session.pause();
              if (session.processListener != null) {
                session.processListener.onCountChanged(FileUploadSession.SessionState.PauseAll.code, reason);
              }
            }
          } else if ("clearAll".equalsIgnoreCase(action)) {
            FileUploadSession session = UploadManager.getInstance()
                    .getSession(sessionId);
            if (session != null) {
              // All tasks are aborted and every row of the session is deleted; the number of
              // deleted rows is reported as reason.
              session.taskRegistry.abortAll();
              int reason = 0;
              if (!TextUtils.isEmpty(session.sessionId)) {
                reason = session.recordStore.store.deleteBySessionId(session.sessionId);
              }
              session.pause();
              if (session.processListener != null) {
                session.processListener.onCountChanged(
                        FileUploadSession.SessionState.ClearAll.code(), reason);
              }
            }
          }
          // Every action that gets past the argument check ends with a null reply.
          instance.replyResult(result, null);
        }
      }
    });
  }

  /**
   * Dart-bound calls are posted to the UI thread, where Flutter method channels are meant to be
   * used; channel must already have been set by a constructor.
   */
  public final void invokeMethod(final String method, final Object arguments) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        channel.invokeMethod(method, arguments);
      }
    });
  }

}
