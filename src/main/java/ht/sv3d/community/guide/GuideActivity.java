/*
 * Shows the guide layout; tapping guide_start opens LoginActivity and finishes this page so Back
 * does not return to the guide.
 */
package ht.sv3d.community.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ht.cadviewmaster.R;

import ht.sv3d.community.expand.LoginActivity;

/**
 * 首次启动的引导页面。
 */
public class GuideActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
