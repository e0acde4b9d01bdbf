package belderex.jigaoer.Http;

import org.json.JSONObject;
import org.junit.Test;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.ntool.ServerAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountCallsTest extends BackendTestBase {

    @Test
    public void registerThenLoginGivesTheUser() throws Exception {
        Answer sms = new Answer();
        YueDongHttpPost.phoneCode("13800138000", sms);
        assertEquals(1, new ServerAnswer(sms.await()).result);
        Answer reg = new Answer();
        YueDongHttpPost.Register("13800138000", "secret1", backend.store.smsCodes.get("13800138000"), reg);
        assertEquals("y", new JSONObject(reg.await()).getString("status"));

        Answer login = new Answer();
        YueDongHttpPost.Login("13800138000", "secret1", login);
        JSONObject json = new JSONObject(login.await());
        assertEquals("y", json.getString("status"));
        JSONObject data = json.getJSONObject("data");
        assertEquals("13800138000", data.getString("telphone"));
        assertTrue(data.getInt("id") > 0);
        assertEquals("", data.getString("bady_id"));
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefused() throws Exception {
        register("13800138001", "secret1");
        Answer login = new Answer();
        YueDongHttpPost.Login("13800138001", "nope123", login);
        ServerAnswer answer = new ServerAnswer(login.await());
        assertEquals("n", answer.obj.getString("status"));
        assertEquals("密码错误", answer.msg);

        Answer reg = new Answer();
        YueDongHttpPost.Register("13800138002", "secret1", "000000", reg);
        assertEquals("n", new JSONObject(reg.await()).getString("status"));
    }

    @Test
    public void deadAddressStillGivesReadableJson() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        String json = DomainCross.send("http://127.0.0.1:" + port + "/app.php?c=login&a=Login",
                new java.util.ArrayList<NameValuePair>());
        ServerAnswer answer = new ServerAnswer(json);
        assertEquals(0, answer.result);
        assertEquals("n", answer.obj.getString("status"));
    }
}
