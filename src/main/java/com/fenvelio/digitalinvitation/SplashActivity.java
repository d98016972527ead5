package com.fenvelio.digitalinvitation;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvelio.digitalinvitation.utils.Constant;

/**
 * The launcher. It keeps the Intent it was started with, which carries a file shared from another
 * app, where ReminderListActivity reads it, then opens the list and closes.
 */
public class SplashActivity extends AppCompatActivity {

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.splashActivity = this;
        intent = getIntent();
        startActivity(new Intent(SplashActivity.this, ReminderListActivity.class));
        finish();
    }
}
