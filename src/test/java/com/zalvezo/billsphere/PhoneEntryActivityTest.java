/*
 * Robolectric tests of PhoneEntryActivity against the FirebaseAuth stub: a typed number signs in
 * and hands over to DashboardActivity, an empty field only shows a toast, and an already signed-in
 * user is sent on at once.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvezo.billsphere.features.auth.PhoneEntryActivity;
import com.zalvezo.billsphere.features.home.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneEntryActivityTest {

    /**
     * The stub keeps the signed-in user in one process-wide instance, so each test must start
     * signed out.
     */
    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void enteredNumberSignsInAndOpensDashboardShowingIt() {
        PhoneEntryActivity entry = Robolectric.setupActivity(PhoneEntryActivity.class);
        ((EditText) entry.findViewById(R.id.phone_number_etx)).setText("9876543210");
        entry.findViewById(R.id.sign_in_btn).performClick();

        // The same intent then builds the dashboard, so whatever the sign-in screen puts in it
        // reaches DashboardActivity as it would in the app.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertTrue(entry.isFinishing());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals("9876543210", ((TextView) dashboard.findViewById(R.id.userProfileNumber)).getText().toString());
    }

    @Test
    public void emptyNumberStaysOnPhoneEntry() {
        PhoneEntryActivity entry = Robolectric.setupActivity(PhoneEntryActivity.class);
        entry.findViewById(R.id.sign_in_btn).performClick();

        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
        // With no number the click neither signs in nor leaves the screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserGoesStraightToDashboard() {
        // Signed in before the activity is created, so setup alone must trigger the redirect, with
        // no click.
        FirebaseAuth.getInstance().signInWithPhoneNumber("9876543210");
        PhoneEntryActivity entry = Robolectric.setupActivity(PhoneEntryActivity.class);

        assertEquals(DashboardActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
