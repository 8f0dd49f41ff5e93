package fk.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.util.Random;

/**
 * Log in, or register a phone number, through staticObject. On success the caller gets
 * LOGIN_INTENT_RESULT_CODE with the extras "username" and "loginok". The forgot-password button
 * opens RestPwdActivity.
 */
public class LoginActivity extends BaseActivity {
    public static final int LOGIN_INTENT_REQUEST_CODE = 70;
    /** Neither RESULT_OK nor RESULT_CANCELED: callers tell a login apart by this code alone. */
    public static final int LOGIN_INTENT_RESULT_CODE = 71;
    private EditText login_uname, login_pwd, login_pwd_re;
    private View rePwdBox;
    private Button login_go, login_reg;
    private TextView h_title;
    private boolean regMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_login);
        h_title = (TextView) findViewById(R.id.h_title);
        h_title.setText("登录");
        staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        login_uname = (EditText) findViewById(R.id.login_uname);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_pwd_re = (EditText) findViewById(R.id.login_pwd_re);
        rePwdBox = findViewById(R.id.rePwdBox);
        login_go = (Button) findViewById(R.id.login_go);
        login_reg = (Button) findViewById(R.id.login_reg);
        login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        login_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRegMode(!regMode);
            }
        });
        findViewById(R.id.lg_wjmm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RestPwdActivity.class));
            }
        });
        setRegMode(false);
    }

    private void setRegMode(boolean reg) {
        regMode = reg;
        rePwdBox.setVisibility(reg ? View.VISIBLE : View.GONE);
        h_title.setText(reg ? "注册" : "登录");
        login_go.setText(reg ? "注 册" : "登 录");
        login_reg.setText(reg ? "已有账号，登录" : "没有账号，注册");
    }

    private void submit() {
        String uname = login_uname.getText().toString().trim();
        String pwd = login_pwd.getText().toString();
        loginCallBack cb = new loginCallBack() {
            @Override
            public void loginsuccess(String username) {
                Intent it = new Intent();
                it.putExtra("username", username);
                it.putExtra("loginok", true);
                setResult(LOGIN_INTENT_RESULT_CODE, it);
                finish();
            }

            @Override
            public void loginerror() {
            }
        };
        if (!regMode) {
            if (uname.equals("") || pwd.equals("")) {
                fkStatic.showDialogMsg("请输入账号和密码", this);
            } else {
                staticObject.login(uname, pwd, true, cb, this);
            }
        } else if (!staticObject.isMobileNO(uname)) {
            fkStatic.showDialogMsg("请输入正确的手机号码", this);
        } else if (pwd.length() < 6) {
            fkStatic.showDialogMsg("密码不能少于6个字符", this);
        } else if (!pwd.equals(login_pwd_re.getText().toString())) {
            fkStatic.showDialogMsg("两次输入得密码不同", this);
        } else {
            staticObject.reg(uname, pwd, cb, this);
        }
    }

    /** A random string of len letters and digits. */
    public static String genRandomNum(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(r.nextInt(chars.length())));
        return sb.toString();
    }
}
