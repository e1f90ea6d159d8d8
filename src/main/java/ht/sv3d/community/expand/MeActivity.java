package ht.sv3d.community.expand;

import android.app.Activity;

/**
 * 我的（设置）页面。
 */
public class MeActivity extends Activity {
}
