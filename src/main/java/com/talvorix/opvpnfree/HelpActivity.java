/*
 * Shows the help screen. Both the system back action and the on-screen go-back row close it with
 * the same slide-left and slide-right animation.
 */
package com.talvorix.opvpnfree;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
        // The transition is overridden right after finish() so that closing uses these slide
        // animations instead of the default ones.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        LinearLayout backButton = findViewById(R.id.ll_faq_go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });
    }
}
