package ht.sv3d.community.expand;

import android.app.Activity;

/**
 * 登录页面。
 */
public class LoginActivity extends Activity {
}
