package ht.sv3d.community.guide;

import android.app.Activity;

/**
 * 首次启动的引导页面。
 */
public class GuideActivity extends Activity {
}
