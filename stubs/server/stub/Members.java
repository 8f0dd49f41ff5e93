/*
 * Part of the server stand-in (see StubServer): accounts, the session check, login, register,
 * logout, nickname, password, face upload, and the SMS codes for registering and for the password
 * reset.
 */
package stub;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

class Members {
    private final StubServer s;
    private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
    private final Random random = new Random();

    Members(StubServer s) {
        this.s = s;
    }

    /** What the app is told of a user: the account without its password. */
    static JSONObject userJson(JSONObject account) throws Exception {
        JSONObject u = new JSONObject(account.toString());
        u.remove("password");
        return u;
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        JSONObject me = s.user(r);
        switch (r.action()) {
        case "member/indexjson/login":
            if (r.method.equals("GET"))
                return StubServer.Res.text(me == null ? "not_login|||{\"username\":\"\"}" : "login_success|||" + userJson(me));
            return login(r.p("username"), r.p("password"));
        case "member/indexjson/register":
            return register(r);
        case "member/index/logout":
            synchronized (s) {
                if (r.sid != null)
                    s.sessions.remove(r.sid);
            }
            return StubServer.Res.text("logout_success");
        case "member/indexjson/ajax_changerNickName":
            if (me == null)
                return StubServer.Res.text("");
            me.put("nickname", r.p("nickname"));
            return StubServer.Res.text(me.getString("nickname"));
        case "member/indexjson/ajax_editPwd":
            // A new password is taken over https only.
            if (!r.secure)
                return StubServer.Res.text("https_required");
            if (me == null)
                return StubServer.Res.text("not_login");
            me.put("password", r.p("info[newpassword]"));
            return StubServer.Res.text("editpwd_success");
        case "wm/appdata/setUserFace":
            if (me == null || !r.files.containsKey("file"))
                return StubServer.Res.text(me == null ? "not_login" : "no_file");
            s.uploads.put(new java.net.URL(me.getString("userface")).getPath(), r.files.get("file"));
            return StubServer.Res.text("upload_success");
        case "wm/coupon/ajaxSendRestPwdCode":
            // No SMS leaves this stub: the six-digit code is only kept in smsCodes under the kind
            // and the phone, and a test reads it back through StubServer.sentCode.
            return sendCode("reset:", r.p("phone").trim());
        case "wm/coupon/ajaxSendRegCode":
            return sendCode("reg:", r.p("phone").trim());
        case "wm/coupon/restPwdByPhone":
            return resetPassword(r.p("username").trim(), r.p("code").trim(), r.p("pwd"));
        default:
            return null;
        }
    }

    private StubServer.Res login(String username, String password) throws Exception {
        JSONObject account = s.accounts.get(username);
        if (account == null || !account.getString("password").equals(password))
            return StubServer.Res.text("用户名或密码错误|||login_error");
        StubServer.Res res = StubServer.Res.text("login_success|||" + userJson(account));
        res.cookie = s.newSession(username);
        return res;
    }

    private StubServer.Res register(StubServer.Req r) throws Exception {
        String username = r.p("username").trim();
        String password = r.p("password");
        if (username.isEmpty() || password.length() < 6 || !password.equals(r.p("pwdconfirm")))
            return StubServer.Res.text("注册信息不完整|||register_error");
        synchronized (s) {
            if (s.accounts.containsKey(username))
                return StubServer.Res.text("该用户名已经注册|||register_error");
            // A phone registration gives the code sent to the phone; a connected account gives none.
            String phone = r.p("info[m_phone]");
            if (r.p("connectid").isEmpty() && !r.p("phonecode").trim().equals(s.smsCodes.get("reg:" + phone)))
                return StubServer.Res.text("手机验证码错误|||register_error");
            s.smsCodes.remove("reg:" + phone);
            int userid = 1;
            for (JSONObject a : s.accounts.values())
                userid = Math.max(userid, a.getInt("userid") + 1);
            JSONObject account = new JSONObject().put("userid", userid).put("username", username)
                    .put("password", password).put("nickname", r.p("nickname")).put("phone", r.p("info[m_phone]"))
                    .put("userface", "http://www.shop.example/uploadfile/avatar/" + userid + ".jpg");
            if (!r.p("connectid").isEmpty())
                account.put("connectid", r.p("connectid")).put("from", r.p("from"));
            s.accounts.put(username, account);
        }
        return login(username, password);
    }

    /** A reset code goes to a registered phone only, a registration code to a new one only. */
    private StubServer.Res sendCode(String kind, String phone) {
        if (!phone.matches("^1\\d{10}$"))
            return StubServer.Res.text("phone_error");
        if (s.accounts.containsKey(phone) != kind.equals("reset:"))
            return StubServer.Res.text("user_error");
        synchronized (s) {
            int sent = smsSent.containsKey(kind + phone) ? smsSent.get(kind + phone) : 0;
            if (sent >= 5)
                return StubServer.Res.text("cannot_error");
            smsSent.put(kind + phone, sent + 1);
            s.smsCodes.put(kind + phone, String.format("%06d", random.nextInt(1000000)));
        }
        return StubServer.Res.text("success_ok");
    }

    private StubServer.Res resetPassword(String phone, String code, String password) throws Exception {
        synchronized (s) {
            String sent = s.smsCodes.get("reset:" + phone);
            if (sent == null || !sent.equals(code) || password.length() < 6)
                return StubServer.Res.text("code_error");
            s.smsCodes.remove("reset:" + phone);
            s.accounts.get(phone).put("password", password);
        }
        return StubServer.Res.text("success");
    }
}
