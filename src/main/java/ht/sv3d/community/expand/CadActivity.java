// Stand-in for the outside CAD library's drawing view, which is not rebuilt here: a plain activity.
package ht.sv3d.community.expand;

import android.app.Activity;

/**
 * CAD 图纸（extras "file" 路径、"name" 名字）页面。
 */
public class CadActivity extends Activity {
}
