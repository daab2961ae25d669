/*
 * On creation, stores a DISCCONNECT flag set to true in the private "app_details" preferences,
 * then starts HomeActivity with a "notify" extra of "1" and no transition animation. The activity
 * does not finish itself.
 */
package com.talvorix.opvpnfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        preferences = getSharedPreferences("app_details", MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("DISCCONNECT", true);
        // The flag is applied before HomeActivity is started, so it is already in the in-memory
        // preferences when that activity launches.
        editor.apply();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notify", "1");
        startActivity(intent);
        Log.i("webTag", "onCreate: TestActivity is running");
        // Passing 0 for both animations suppresses the transition into HomeActivity.
        overridePendingTransition(0, 0);

    }
}
