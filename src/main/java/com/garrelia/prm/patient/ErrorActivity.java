/*
 * Crash screen that the application's default uncaught exception handler opens; it shows the error
 * layout and gives its reboot view a click handler built with this activity.
 */
package com.garrelia.prm.patient;

import app.ui2.ClickHandler;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sainthilaire.prm.patient.R;

public class ErrorActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error);

        findViewById(R.id.reboot).setOnClickListener(new ClickHandler(6, this));
    }
}
