/*
 * Calls request classes directly, each with a parameter map and a Result callback, and checks the
 * path and parameters the server recorded along with the beans the callback receives in its
 * Bundle. Result.await polls the main looper until onSuccess or onFailed has run. The server is
 * shared by the class and cleared before each test. The last two tests cover the account records a
 * login keeps and how EncryptManager encrypts a password with an RSA key fetched from the server.
 */
package com.jalvirex.android.trade_bz.requests;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferBean;
import com.jalvirex.android.trade_bz.beans.FRiskTestQuestion;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.others.tools.EncryptManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Trade requests: the function number and parameters they send, where to, and the beans they make of the reply. */
@RunWith(RobolectricTestRunner.class)
public class TradeRequestsTest {
    /**
     * Shared by every test in the class: startServer sets it and stopServer ends it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clear() {
        // Runs before every test because the same server instance serves the whole class.
        server.clear();
    }

    /** Keeps the callback a request made; "ok" or "failed" plus the bundle. */
    private static class Result implements IRequestAction {
        /**
         * Stays null until a callback runs; each callback overwrites both fields, so only the
         * latest one is kept.
         */
        String outcome;
        Bundle bundle;

        @Override
        public void onSuccess(Context context, Bundle bundle) {
            outcome = "ok";
            this.bundle = bundle;
        }

        @Override
        public void onFailed(Context context, Bundle bundle) {
            outcome = "failed";
            this.bundle = bundle;
        }

        /**
         * Polls for up to 500 rounds of 20 ms (about 10 seconds), idling the main looper each
         * time, and stops as soon as a callback has set outcome. It fails with "no callback" if
         * none arrives, and it returns this so that calls chain, as in money.await().bundle.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && outcome == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNotNull("no callback", outcome);
            return this;
        }
    }

    /**
     * Reads the arguments as alternating keys and values: params("a", "1", "b", "2") yields {a=1,
     * b=2}. A repeated key keeps its later value. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key looks for a value at i + 1.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void bankListGoesToTradeServerAndIsParsedIntoBeans() throws Exception {
        // The second row leaves out bank_account and the password flags, which exercises how the
        // parser handles missing fields.
        server.answer("300200", new JSONArray("[{\"bank_code\":\"B01\",\"bank_name\":\"ICBC\",\"bank_account\":\"6222020200001234\","
                + "\"fund_password_flag\":\"1\",\"bank_password_flag\":\"0\"},{\"bank_code\":\"B02\",\"bank_name\":\"CCB\"}]"));
        Result result = new Result();
        new Request300200(params("fund_account", "880001", "money_type", "0"), result).request();
        result.await();

        StandInServer.Request sent = server.last("300200");
        // Bank requests go to "/trade/json"; the simulated order test below expects
        // "/servlet/json" instead.
        assertEquals("/trade/json", sent.path);
        assertEquals("880001", sent.params.get("fund_account"));
        assertEquals("ok", result.outcome);
        // The beans come back as a parcelable list under the key "Request300200_result".
        ArrayList<BankTransferBean> banks = result.bundle.getParcelableArrayList("Request300200_result");
        assertEquals(2, banks.size());
        assertEquals("ICBC", banks.get(0).getBank_name());
        assertEquals("1", banks.get(0).getFund_password_flag());
        // a field the reply leaves out reads as empty, not null
        assertEquals("", banks.get(1).getBank_account());
    }

    @Test
    public void singleRowReplyIsOneBeanAndServerErrorReachesOnFailed() throws Exception {
        // A single row comes back as one Serializable MoneySelectBean, not as a list.
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"1024.5\"}]"));
        Result money = new Result();
        new Request301504(params("money_type", "0"), money).request();
        assertEquals("1024.5", ((MoneySelectBean) money.await().bundle.getSerializable("Request301504_result")).getEnable_balance());

        // answerError gives function 303039 an error number and message, which must reach onFailed
        // with the message under "error_info".
        server.answerError("303039", "-303039", "转账金额超限");
        Result transfer = new Result();
        new Request303039(params("tranamt", "99999999"), transfer).request();
        assertEquals("failed", transfer.await().outcome);
        assertEquals("转账金额超限", transfer.bundle.getString("error_info"));
    }

    @Test
    public void simulatedOrderAndCancelGoToMasterServer() throws Exception {
        server.answer("407013", new JSONArray("[{\"return_msg\":\"委托成功\",\"entrust_no\":\"E100\"}]"));
        Result order = new Result();
        new Request407013(params("stock_code", "600000", "trade_qty", "100", "price", "10.50", "trade_type", "0"), order).request();
        order.await();
        StandInServer.Request sent = server.last("407013");
        assertEquals("/servlet/json", sent.path);
        assertEquals("100", sent.params.get("trade_qty"));
        // This reply is kept as raw JSONObject rows in a serializable ArrayList; the cast is
        // unchecked.
        ArrayList<JSONObject> rows = (ArrayList<JSONObject>) order.bundle.getSerializable("Request407013_result");
        assertEquals("E100", rows.get(0).getString("entrust_no"));

        Result cancel = new Result();
        new Request407072(params("entrust_no", "E100"), cancel).request();
        assertEquals("ok", cancel.await().outcome);
        assertEquals("E100", server.last("407072").params.get("entrust_no"));
    }

    @Test
    public void riskPaperRowsAreGroupedIntoQuestions() throws Exception {
        // Three rows, two of which share question_no "1". They should group into two questions:
        // the first with answers a (score 1) and b (score 3), the second with c.
        server.answer("300105", new JSONArray("[{\"question_no\":\"1\",\"question_content\":\"Q1\",\"answer_content\":\"a\",\"score\":\"1\"},"
                + "{\"question_no\":\"1\",\"question_content\":\"Q1\",\"answer_content\":\"b\",\"score\":\"3\"},"
                + "{\"question_no\":\"2\",\"question_content\":\"Q2\",\"answer_content\":\"c\",\"score\":\"5\"}]"));
        Result result = new Result();
        new Request300105(params("risk_kind", "1"), result).request();
        // This result sits under "bundle_key_300105" rather than the RequestNNN_result form used
        // by the other requests.
        ArrayList<FRiskTestQuestion> questions = result.await().bundle.getParcelableArrayList("bundle_key_300105");
        assertEquals(2, questions.size());
        assertEquals(2, questions.get(0).getAnswers().size());
        assertEquals("3", questions.get(0).getAnswers().get(1).getScore());
        assertEquals("Q2", questions.get(1).getQuestion_content());
    }

    @Test
    public void loginKeepsTheAccountRecordsTheServerReturns() throws Exception {
        server.answer("300100", new JSONArray("[{\"fund_account\":\"880001\",\"branch_no\":\"12\",\"cust_code\":\"C1\",\"jsessionid\":\"S1\"},"
                + "{\"fund_account\":\"880002\",\"branch_no\":\"12\"}]"));
        // Here funcNo travels inside the parameter map itself, next to the account and password.
        HashMap<String, String> login = params("funcNo", "300100", "input_content", "880001", "password", "pwd");
        Result result = new Result();
        new RequestLogin(login, result, TradeLoginServiceImpl.LOGIN_TYPE_NORMAL).request();
        assertEquals("ok", result.await().outcome);
        assertEquals("880001", server.last("300100").params.get("input_content"));
        assertEquals("C1", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        // Besides the customer code, the jsessionid from the first row is stored on the session.
        assertEquals("S1", TradeLoginServiceImpl.sNormalUserInfo_shen.getJsessionid());
        assertEquals("880002", TradeLoginServiceImpl.sNormalUserInfo_hu.getFund_account());
    }

    @Test
    public void tradePasswordIsEncryptedWithTheServersRsaKey() throws Exception {
        // First case: the modulus is not hex, so no usable key can be built from it.
        server.answer("1000000", new JSONArray().put(new JSONObject().put("modulus", "not-hex").put("publicExponent", "10001")));
        EncryptManager.getInstance().requestRsaParam();
        String sent = "123456";
        // The string starts as "123456", so the loop runs at least once, and it continues until
        // getRsaEncryptStr returns "" or about 10 seconds have passed. An empty result is what the
        // assertion demands when the key is malformed.
        for (int i = 0; i < 500 && !sent.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            sent = EncryptManager.getInstance().getRsaEncryptStr("123456");
        }
        assertEquals("a malformed key never lets the password go out in plain text", "", sent);

        // A real key pair is made locally; its public half, written as hex, is what the server
        // returns for 1000000.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        server.answer("1000000", new JSONArray().put(new JSONObject()
                .put("modulus", key.getModulus().toString(16)).put("publicExponent", key.getPublicExponent().toString(16))));
        EncryptManager manager = EncryptManager.getInstance();
        manager.requestRsaParam();
        String encrypted = "123456";
        // The loop keeps polling while the result is no longer than the six plain characters. Once
        // encryption runs, the hex output is far longer, and that ends the loop.
        for (int i = 0; i < 500 && encrypted.length() <= "123456".length(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            encrypted = manager.getRsaEncryptStr("123456");
        }
        // Decrypting with the private key and PKCS1 padding recovers the plain text only if the
        // manager encrypted with the served key and that same padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Turns hex into bytes, two characters per byte: "ff" parses to 255 and the cast makes it
        // -1, and a 512-character string yields 256 bytes.
        byte[] bytes = new byte[encrypted.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = cipher.doFinal(bytes);
        assertEquals("123456", new String(plain, "UTF-8"));
    }
}
