/*
 * Exercises SharePluginHandler's method calls for WeChat and QQ sharing. Each call carries a
 * callbackId and a data map. The handler acknowledges the call at once through
 * MethodChannel.Result and sends the share's outcome later as an onInvokeCallback call, which a
 * fake BinaryMessenger captures here. Tests then inspect the requests that reached the WeChat SDK
 * through the account test environment, and deliver the other app's answer by creating the WeChat
 * or QQ entry activity.
 */
package com.uc.platform.flutter.ump_share_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.idlefish.flutterboost.c;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.tauth.Tencent;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.thirdparty.social.sdk.qq.QQEntryActivity;
import com.uc.thirdparty.social.sdk.wechat.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The share plugin's calls, from the Flutter side's arguments to the reply it gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePluginHandlerTest {
    private AccountTestEnv env;
    /**
     * Every call the handler sends toward Flutter, in order; call() takes the oldest one.
     */
    private final List<MethodCall> sentToFlutter = new ArrayList<>();
    private SharePluginHandler handler;

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
        BinaryMessenger messenger = new BinaryMessenger() {
            @Override
            public void send(String channel, Object message, BinaryReply callback) {
                // Records the outgoing call as it is and never invokes callback.
                sentToFlutter.add((MethodCall) message);
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler h) {
            }
        };
        handler = new SharePluginHandler(new MethodChannel(messenger, "ump_share_plugin"));
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Sends method with callbackId 7 and asserts the immediate success acknowledgement. If nothing
     * has been sent to Flutter yet, because the share still waits for the other app, it returns
     * null; otherwise it removes the oldest sent call, checks that it is onInvokeCallback for
     * callbackId 7, and returns its data map.
     */
    private Map<?, ?> call(String method, Map<String, Object> data) {
        Map<String, Object> args = new HashMap<>();
        args.put("callbackId", 7);
        args.put("data", data);
        Object[] acknowledged = new Object[1];
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                acknowledged[0] = "ok";
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals("ok", acknowledged[0]);
        if (sentToFlutter.isEmpty()) {
            return null;
        }
        MethodCall reply = sentToFlutter.remove(0);
        assertEquals("onInvokeCallback", reply.method);
        assertEquals(7, (int) reply.<Integer>argument("callbackId"));
        return reply.argument("data");
    }

    private static Map<String, Object> content(int contentType, int scene) {
        Map<String, Object> data = new HashMap<>();
        data.put("contentType", contentType);
        data.put("content", "hi");
        data.put("scene", scene);
        return data;
    }

    @Test
    public void shareTextToTheWechatTimeline() {
        // Content type 0 is text and scene 1 is the timeline; the result is still pending, so
        // call() returns null.
        assertEquals(null, call("shareToWechat", content(0, 1)));
        SendMessageToWX.Req req = (SendMessageToWX.Req) env.wechatRequests.get(0);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The answer carries the request's transaction, which ties it back to this share.
        resp.transaction = req.transaction;
        env.wechatAnswer = resp;
        // Creating the WeChat entry activity delivers wechatAnswer, after which the handler sends
        // result true.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create();

        assertEquals(true, sentToFlutter.get(0).<Map<?, ?>>argument("data").get("result"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("hi", ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void dartSharesAnImageFileAndAPageWithoutUrlThroughTheAppsChannel() throws Exception {
        c.mt().ahG = null; // a new process: the app's first activity starts the engine
        Robolectric.buildActivity(Activity.class).setup();
        File image = new File(env.app.getFilesDir(), "grill.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        Map<String, Object> data = new HashMap<>();
        data.put("contentType", 1);
        data.put("filePath", image.getPath());
        Map<String, Object> args = new HashMap<>();
        args.put("callbackId", 7);
        args.put("data", data);
        DartExecutor dart = c.mt().ahG.getDartExecutor();
        dart.dartCall("ump_share_plugin", "shareToWechat", args);

        WXMediaMessage message = ((SendMessageToWX.Req) env.wechatRequests.get(0)).message;
        // An image file is shared by its path rather than as bytes, and it gets no title.
        assertEquals(image.getPath(), ((WXImageObject) message.mediaObject).imagePath);
        assertEquals(null, ((WXImageObject) message.mediaObject).imageData);
        assertEquals(null, message.title);

        data.put("contentType", 2);
        dart.dartCall("ump_share_plugin", "shareToWechat", args);
        // Content type 2 with only a filePath and no url produces no second WeChat request.
        assertEquals(1, env.wechatRequests.size());
    }

    @Test
    public void wechatNotInstalledStopsTheShareAndSaysSo() {
        env.wechatInstalled = false;

        // With WeChat missing, the reply comes at once, so call() returns it instead of null.
        Map<?, ?> reply = call("shareToWechat", content(0, 0));

        assertEquals(false, reply.get("result"));
        assertEquals("Wechat is Not INSTALLED", reply.get("message"));
        assertTrue(env.wechatRequests.isEmpty());
    }

    @Test
    public void shareToQqRepliesWithQqsAnswer() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = Tencent.QQ_PACKAGE;
        // With the QQ package installed the share starts QQ, and the intent it started is then
        // used to create QQEntryActivity.
        Shadows.shadowOf(env.app.getPackageManager()).installPackage(info);

        assertEquals(null, call("shareToQQ", content(2, 0)));
        QQEntryActivity qq = Robolectric.buildActivity(QQEntryActivity.class,
                Shadows.shadowOf(env.app).getNextStartedActivity()).create().get();
        // A ret of 0 reaches Flutter as result true.
        qq.onComplete(new JSONObject().put("ret", 0));

        assertEquals(true, sentToFlutter.get(0).<Map<?, ?>>argument("data").get("result"));
    }

    @Test
    public void unknownMethodsAndBadContentAreRefused() {
        // An unknown method is still acknowledged, then answered with result false.
        Map<?, ?> reply = call("shareToWeibo", content(0, 0));
        assertEquals(false, reply.get("result"));

        Map<String, Object> noType = content(0, 0);
        noType.remove("contentType");
        reply = call("shareToWechat", noType);
        assertEquals(false, reply.get("result"));
        assertEquals("The shareContent is null.", reply.get("message"));
        assertFalse(env.wechatRequests.iterator().hasNext());
    }
}
