/*
 * Binds one checkbox to the userinwifi key in the userinfo preferences. It is checked only when
 * the stored value is exactly "1", and each toggle writes "1" or "0".
 */
package ht.sv3d.community.expand;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ht.cadviewmaster.R;

import ht.sv3d.community.SharedPreferencesUtil;

/**
 * 我的（设置）页面：移动网络下载前是否提醒（userinwifi "1" 提醒，"0" 不提醒）。
 */
public class MeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        CheckBox wifi = (CheckBox) findViewById(R.id.me_userinwifi);
        // A key never saved reads as "", so the box starts unchecked; the listener is attached
        // afterwards, so this initial state is not written back.
        wifi.setChecked(SharedPreferencesUtil.readspf("userinfo", "userinwifi", this).getValue().equals("1"));
        wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.writespf("userinfo", "userinwifi", isChecked ? "1" : "0", MeActivity.this);
            }
        });
    }
}
