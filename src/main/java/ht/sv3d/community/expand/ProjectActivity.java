package ht.sv3d.community.expand;

import android.app.Activity;

/**
 * 项目列表页面。
 */
public class ProjectActivity extends Activity {
}
