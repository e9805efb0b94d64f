/*
 * Checks the form of account requests and how each outcome reaches the callbacks, using a new
 * AccountTestEnv per test. sendCode is the common driver: it calls refreshServiceTicket, waits for
 * any of the three callbacks and returns sent, fail:<status> or notAllowed:<permit>:<status>. The
 * server's last() gives back the posted fields, so the sign can be recomputed here from them and
 * AccountTestEnv.SALT.
 */
package com.uc.account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uc.account.sdk.service.callback.ServiceTicketCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signing and how server statuses and transport errors reach the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {
    private AccountTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private String sendCode(String mobile) {
        // A one-element array, so the anonymous callback can write the result the method then
        // returns.
        String[] result = new String[1];
        AccountApi.refreshServiceTicket(mobile, new ServiceTicketCallback() {
            @Override
            public void onServiceTicketSuccess() {
                result[0] = "sent";
            }

            @Override
            public void onServiceTicketFail(int statusCode, String errorMessage, String extraParams) {
                result[0] = "fail:" + statusCode;
            }

            @Override
            public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
                result[0] = "notAllowed:" + permit + ":" + statusCode;
            }
        });
        AccountTestEnv.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void theSignIsTheMd5OfTheSortedPairsAndTheSalt() throws Exception {
        assertEquals("sent", sendCode("13900000000"));

        Map<String, String> form = env.server.last("cas.sendSmsCodeForMobileAuthAndLogin");
        StringBuilder source = new StringBuilder();
        // The TreeMap sorts keys alphabetically; each pair except sign is appended as key=value
        // with no separator, then the salt. For fields a=1 and b=2 with salt s, the source is
        // a=1b=2s.
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign")) {
                source.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        source.append(AccountTestEnv.SALT);
        // %032x keeps the leading zeros that BigInteger drops, giving 32 lowercase hex digits.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(source.toString().getBytes("UTF-8"))));
        assertEquals(md5, form.get("sign"));
        assertTrue(form.get("client_info").startsWith("ip:`imei:"));
        // the product the app's start gives the platform
        assertTrue(form.get("client_info").contains("`app_name:babycircle`os:Android"));
        assertEquals("json", form.get("format"));
    }

    @Test
    public void aRequestSignedWithAnotherSaltIsRefused() throws Exception {
        env.close();
        // With the env built on another salt, the sign no longer matches and the request is
        // refused, reported as fail:40002.
        env = new AccountTestEnv("another-salt");
        assertEquals("fail:40002", sendCode("13900000000"));
    }

    @Test
    public void serverStatusesReachTheirCallbacks() {
        // An empty mobile is rejected with status 50002.
        assertEquals("fail:50002", sendCode(""));
        env.server.block("13900000001", 2);
        // A mobile blocked with permit 2 comes back through onLoginNotAllowed as
        // notAllowed:2:52003.
        assertEquals("notAllowed:2:52003", sendCode("13900000001"));
        // The first request for this mobile succeeds, so the immediate repeat on the next line
        // hits the per-minute rule and fails with 52002.
        assertEquals("sent", sendCode("13900000000"));
        // one code a minute to a mobile
        assertEquals("fail:52002", sendCode("13900000000"));
    }

    @Test
    public void aRefusedSessionIsReportedAsAnInvalidToken() {
        env.server.addUser("alice", "secret");
        // the server refuses every request of a banned device (40004)
        env.server.banDevice("utdid-test");
        // Reuses the password callback from AccountJobsTest; the refusal reaches it as
        // onTokenInvalid, not as an account error.
        AccountJobsTest.PasswordResult result = new AccountJobsTest.PasswordResult();
        AccountApi.loginWithPassword("alice", "secret", result);
        AccountTestEnv.await(() -> result.result != null);
        assertEquals("tokenInvalid", result.result);
        assertFalse(AccountApi.isLogin());
    }

    @Test
    public void anUnreachableServerIsATransportError() {
        // With the server stopped, the failed connection reaches onServiceTicketFail with status
        // 500.
        env.server.stop();
        assertEquals("fail:500", sendCode("13900000000"));
    }
}
