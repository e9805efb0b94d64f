/*
 * Shares several content types to WeChat through ShareSDK and inspects the requests recorded by
 * AccountTestEnv, then replays WeChat's answer through WXEntryActivity to see which callback
 * fires. The share helper installs a callback that writes into the shared result field. A request
 * that was sent leaves "no answer" there, because its answer only arrives later. Content that
 * cannot be built fails while the share call is still running. The answer helper must follow a
 * share, since it reuses the transaction of the last recorded request.
 */
package com.uc.share.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.share.sdk.api.ShareContent;
import com.uc.share.sdk.base.TargetScene;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.share.sdk.third.ThirdPartyShareBase;
import com.uc.share.sdk.util.NullCheck;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;
import com.uc.thirdparty.social.sdk.wechat.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Which WeChat message each content type builds, and the content a share refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatShareContentTest {
    /**
     * This is created anew for each test, so the recorded requests and the staged answer start
     * empty.
     */
    private AccountTestEnv env;
    /**
     * Written by the share callback and reset to "no answer" on every share, so an outcome left
     * over from an earlier share is not read.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Returns whatever the callback has written by the time ShareSDK.share returns. A failure
     * raised while the content is built shows up here, while a request that was sent still reads
     * "no answer".
     */
    private String share(ShareContent.Builder builder) {
        result = "no answer";
        ShareSDK.share(ThirdpartyPlatform.WECHAT, new ShareContent(builder, (byte) 0), new ThirdPartyShareBase() {
            @Override
            public void onShareThirdPlatformSuccess(String taskName, ShareType shareType, ThirdpartyPlatform platform,
                    ThirdpartySdkConfig config) {
                result = "success";
            }

            @Override
            public void onShareThirdPlatformFail(String taskName, ShareType shareType, ThirdpartyPlatform platform,
                    ThirdpartySdkConfig config, ShareThirdPlatformError error) {
                result = "fail:" + error.getErrorCode();
            }
        });
        return result;
    }

    /** WeChat answers the last request; WXEntryActivity hands the answer on. */
    private String answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The answer carries the transaction of the last request, so it is matched to the pending
        // share. With no recorded request, get(-1) throws an IndexOutOfBoundsException.
        resp.transaction = env.wechatRequests.get(env.wechatRequests.size() - 1).transaction;
        env.wechatAnswer = resp;
        // Creating the activity is the step that delivers the staged answer to the share callback,
        // after which result holds its outcome.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create();
        return result;
    }

    /**
     * Every content built here goes to a friend chat and has a title. A null type is allowed so
     * that the missing-type path can be tested.
     */
    private static ShareContent.Builder content(String type) {
        ShareContent.Builder builder = new ShareContent.Builder();
        builder.contentType = type;
        builder.scene = TargetScene.WECHAT_FRIEND;
        builder.title = "t";
        return builder;
    }

    @Test
    public void eachContentTypeBuildsItsMessage() throws Exception {
        ShareContent.Builder image = content("shareImage");
        image.imageData = new byte[]{1, 2, 3};
        assertEquals("no answer", share(image));
        // Each sent share adds one request, so indexes 0, 1 and 2 follow the order of the shares
        // in this test.
        assertArrayEquals(new byte[]{1, 2, 3}, ((WXImageObject) message(0).mediaObject).imageData);

        ShareContent.Builder page = content("shareWebPage");
        page.shareUrl = "http://127.0.0.1/page";
        assertEquals("no answer", share(page));
        assertEquals("http://127.0.0.1/page", ((WXWebpageObject) message(1).mediaObject).webpageUrl);

        File file = new File(env.app.getFilesDir(), "doc.txt");
        Files.write(file.toPath(), "doc".getBytes());
        ShareContent.Builder doc = content("shareFile");
        doc.filePath = "file://" + file.getPath();
        assertEquals("no answer", share(doc));
        assertEquals(file.getPath(), ((WXFileObject) message(2).mediaObject).filePath);
        assertEquals("t", message(2).title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) env.wechatRequests.get(2)).scene);
    }

    @Test
    public void wechatsAnswerReachesTheCallbackThroughWXEntryActivity() {
        ShareContent.Builder text = content("shareText");
        text.content = "hi";
        share(text);
        assertEquals("success", answer(BaseResp.ErrCode.ERR_OK));
        share(text);
        // A user cancel is reported as -10001 rather than WeChat's own code, while a send failure
        // keeps WeChat's code unchanged.
        assertEquals("fail:-10001", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        share(text);
        assertEquals("fail:" + BaseResp.ErrCode.ERR_SENT_FAILED, answer(BaseResp.ErrCode.ERR_SENT_FAILED));
    }

    @Test
    public void contentThatCannotBeBuiltIsNotSent() {
        // A text without content, a file path that does not exist and a web page without a URL
        // each stop before any request is recorded.
        share(content("shareText"));
        ShareContent.Builder missingFile = content("shareFile");
        missingFile.filePath = "/no/such/file";
        share(missingFile);
        share(content("shareWebPage"));
        assertTrue(env.wechatRequests.isEmpty());
    }

    @Test
    public void contentThatCannotBeBuiltReportsTheFailure() {
        assertEquals("fail:" + ShareThirdPlatformError.UNKNOWN_ERROR.getErrorCode(), share(content("shareText")));
        assertEquals("fail:" + ShareThirdPlatformError.UNKNOWN_ERROR.getErrorCode(), share(content(null)));
    }

    @Test
    public void nullCheckReportsItsOwnError() {
        try {
            // The test passes only if this throws a RuntimeException with exactly this message.
            // Returning normally falls through to the AssertionError.
            NullCheck.checkNotNull(null);
        } catch (RuntimeException e) {
            assertEquals("Object Should Not Null", e.getMessage());
            return;
        }
        throw new AssertionError("no error");
    }

    private com.tencent.mm.opensdk.modelmsg.WXMediaMessage message(int index) {
        return ((SendMessageToWX.Req) env.wechatRequests.get(index)).message;
    }
}
