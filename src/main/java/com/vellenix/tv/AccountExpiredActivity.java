package com.vellenix.tv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import app.tv.ActionClickListener2;

/**
 * Tells the user the account has expired; its one button goes back to the login
 * (ActionClickListener2 mode 0).
 */
public final class AccountExpiredActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_expired);
        Button back = findViewById(R.id.btnExpiredLogin);
        back.setOnClickListener(new ActionClickListener2(0, this));
        back.requestFocus();
    }
}
