/*
 * Navigation and login-state helpers. willshowActivity opens a new instance of a given activity's
 * class, unless that activity requires login and the user is not logged in, in which case it shows
 * the login window. checkLogin asks the server for the current user, records the result in
 * staticObject.isLogin and userjson, and reports success or failure to an optional callback.
 */
package fk.waimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class UIHelper {

    /**
     * ac supplies only its class and its shouldLogin flag. That instance is never shown; a fresh
     * one is started through the Intent.
     */
    public static void willshowActivity(Activity self, BaseActivity ac) {
        if (!staticObject.isLogin && ac.shouldLogin) {
            staticObject.showLoginWindows(self);
        } else {
            Intent intent = new Intent(self, ac.getClass());
            self.startActivity(intent);
            self.overridePendingTransition(R.anim.nav_in,R.anim.nav_out);
        }
    }



    public static void checkLogin(final loginCallBack lc, final Context ctx) {
        staticObject.fh.configCharset("utf-8");
        staticObject.fh.get(fkStatic.buildServerJsonString("member", "indexjson", "login", "showuinfo=1&charset=utf8"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.v("----user info----", t);
                try {
                    // The reply is split on "|||", and the second piece is parsed as JSON. For
                    // example, "ok|||{"username":"a"}" yields {"username":"a"}. A reply without
                    // the separator throws and is treated as logged out.
                    JSONObject jsonObject = new JSONObject(t.split("\\|\\|\\|")[1].trim());
                    // A non-empty username counts as logged in, and an empty one as logged out.
                    if (!jsonObject.getString("username").equals("")) {

                        staticObject.isLogin = true;
                        staticObject.userjson = jsonObject;
                        if (lc != null) {
                            lc.loginsuccess(jsonObject.getString("username"));
                        }
                    } else {
                        staticObject.userjson = null;
                        staticObject.isLogin = false;
                        if (lc != null) {
                            lc.loginerror();
                        }
                    }
                } catch (Exception e) {
                    staticObject.userjson = null;
                    staticObject.isLogin = false;
                    if (lc != null) {
                        lc.loginerror();
                    }
                }
                // Push is started after every successful reply, whether or not the user is logged
                // in.
                staticObject.StartPush(ctx);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.v("-----", strMsg + "\n" + t.getMessage());
                if (lc != null) {
                    lc.loginerror();
                }
            }
        });
    }
}
