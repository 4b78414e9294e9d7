/*
 * Decides the first screen. When FirebaseAuth already has a current user, it forwards to
 * DashboardActivity and finishes before any layout is set. Otherwise it shows the phone form; a
 * tap on the sign-in button with a non-blank number starts the phone sign-in, opens the dashboard
 * with that number and finishes this screen.
 */
package com.zalvezo.billsphere.features.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.features.home.DashboardActivity;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Start screen: a signed-in user goes straight to the dashboard; otherwise the phone number is
 * signed in and handed on as the "phoneNumber" extra.
 */
public class PhoneEntryActivity extends AppCompatActivity {

    EditText phoneNumberEtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            // Returning here keeps the layout and the listener from being set up on an activity
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_phone_entry);
        setTitle("Sign in");

        phoneNumberEtx = (EditText) findViewById(R.id.phone_number_etx);
        findViewById(R.id.sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and gets the toast.
                String phoneNumber = phoneNumberEtx.getText().toString().trim();
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(PhoneEntryActivity.this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The return value of the sign-in call is not used; the dashboard is started
                // straight after it.
                FirebaseAuth.getInstance().signInWithPhoneNumber(phoneNumber);
                Intent intent = new Intent(PhoneEntryActivity.this, DashboardActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back from the dashboard does
                // not return to the form.
                finish();
            }
        });
    }
}
