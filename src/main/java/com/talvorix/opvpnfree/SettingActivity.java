/*
 * Settings screen with a single auto-connect switch. The switch starts from the stored
 * auto-connect value, and each toggle writes the "auto_connect" boolean back through the shared
 * editor and shows a toast. The go-back row closes the screen with a slide animation.
 */
package com.talvorix.opvpnfree;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingActivity extends AppCompatActivity {

    public AdConfigManager prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        prefsHelper = new AdConfigManager(this);


        LinearLayout backButton = findViewById(R.id.ll_faq_go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });

        SwitchMaterial autoConnectSWitch = findViewById(R.id.auto_connect);

        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger a toast or a write.
        autoConnectSWitch.setChecked(prefsHelper.getAutoConnect());


        autoConnectSWitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(SettingActivity.this, "Auto Connect Enable", Toast.LENGTH_SHORT).show();
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    prefsHelper.editor.putBoolean("auto_connect", true).apply();
                    Log.i("webTag", "onCreate: auto is " + prefsHelper.getAutoConnect());
                } else {
                    Toast.makeText(SettingActivity.this, "Auto Connect Disable", Toast.LENGTH_SHORT).show();
                    prefsHelper.editor.putBoolean("auto_connect", false).apply();
                    Log.i("webTag", "onCreate: auto is " + prefsHelper.getAutoConnect());
                }
            }
        });

    }
}
