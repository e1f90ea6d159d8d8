/*
 * Collects a user name and password and rejects the form with the login_empty toast when either is
 * empty. Otherwise it stores both in the userinfo preferences file with autologin set to "1",
 * starts WelcomActivity and finishes itself.
 */
package ht.sv3d.community.expand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.cadviewmaster.R;
import com.ht.cadviewmaster.WelcomActivity;

import ht.sv3d.community.SharedPreferencesUtil;

/**
 * 登录页面：保存用户名和密码并开启自动登录，由 WelcomActivity 登录。
 */
public class LoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText name = (EditText) findViewById(R.id.login_name);
        final EditText pwd = (EditText) findViewById(R.id.login_pwd);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = name.getText().toString();
                String userpwd = pwd.getText().toString();
                // Only empty strings are rejected; whitespace-only input passes.
                if (username.equals("") || userpwd.equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // All three writes commit before startActivity, so the next screen already finds
                // them stored.
                SharedPreferencesUtil.writespf("userinfo", "autologin", "1", LoginActivity.this);
                SharedPreferencesUtil.writespf("userinfo", "userinfologinname", username, LoginActivity.this);
                SharedPreferencesUtil.writespf("userinfo", "userinfopwd", userpwd, LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, WelcomActivity.class));
                // Finishing removes the login page from the back stack, so Back from
                // WelcomActivity does not return here.
                finish();
            }
        });
    }
}
