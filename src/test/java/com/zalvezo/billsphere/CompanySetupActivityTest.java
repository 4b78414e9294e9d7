/*
 * Drives CompanySetupActivity through its form under Robolectric with a signed-in phone user. fill
 * types every field and presses the save button, rows reads the company_setup table back through
 * DbHelper, and DatabaseNode reads the node stored under companies/ and the user's uid. One test
 * saves twice and expects a single row and a single company node whose id stays fixed while the
 * trade name and edited date change. The other walks the checks one failing field at a time and
 * expects nothing saved.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.CompanySetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompanySetupActivityTest {

    private CompanySetupActivity setup;

    @Before
    public void signedInOnCompanySetup() {
        // Sign-in comes before the activity is built, so a current user exists during setup; the
        // test later keys the company node by that user's uid.
        FirebaseAuth.getInstance().signInWithPhoneNumber("9876543210");
        setup = Robolectric.setupActivity(CompanySetupActivity.class);
    }

    /**
     * Country is not a parameter: callers set it through the picker or directly on country_etx
     * before calling this.
     */
    private void fill(String trade, String mobile) {
        ((EditText) setup.findViewById(R.id.trader_name_etx)).setText(trade);
        ((EditText) setup.findViewById(R.id.mobile_number_etx)).setText(mobile);
        ((EditText) setup.findViewById(R.id.owner_mobile_number_etx)).setText("9876543211");
        ((EditText) setup.findViewById(R.id.authorized_person_name_etx)).setText("Asha");
        ((EditText) setup.findViewById(R.id.email_etx)).setText("asha@shop.example");
        ((EditText) setup.findViewById(R.id.region_etx)).setText("North");
        // The click is what runs validation and saving; callers read the toast and stored values
        // right after it.
        setup.findViewById(R.id.btn).performClick();
    }

    private Cursor rows() {
        // rows calls moveToFirst so getString reads the first row; with zero rows moveToFirst
        // returns false, and only getCount gives a meaningful answer.
        Cursor cursor = new DbHelper(setup).select("SELECT * FROM company_setup");
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void firstSaveInsertsAndLaterSaveUpdatesTheSameCompany() {
        setup.findViewById(R.id.country_etx).performClick();
        // Idling the main looper lets the picker's fragment transaction commit, so
        // findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) setup.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = ((AlertDialog) picker.getDialog()).getListView();
        // India is looked up by name among the adapter's items rather than at a fixed position, so
        // a reordered country list still works; position and id are both passed as that index.
        int india = Arrays.asList(names(countries)).indexOf("India");
        countries.performItemClick(null, india, india);
        assertEquals("India", ((TextView) setup.findViewById(R.id.country_etx)).getText().toString());

        fill("Shop One", "9876543210");
        // The success toast and stored values are checked only after three seconds of main-looper
        // time have been idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("submitted successfully", ShadowToast.getTextOfLatestToast());
        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertEquals("Shop One", row.getString(row.getColumnIndex("trader_name")));
        SharedPreferences preferences = setup.getSharedPreferences("COMPANY_SETUP", Context.MODE_PRIVATE);
        String companyId = preferences.getString("COMPANY_ID", null);
        assertNotNull(companyId);
        assertNotNull(preferences.getString("COMPANY_CREATED_DATE", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> company = DatabaseNode.read("companies/" + uid, Map.class);
        // Exactly 11 keys are expected in the company node, so any field added or dropped fails
        // here.
        assertEquals(11, company.size());
        assertEquals("India", company.get("country"));
        assertEquals(companyId, company.get("companyId"));
        // After the first save editedDate holds the placeholder text; the second save must replace
        // it with the stored COMPANY_EDITED_DATE.
        assertEquals("DATE_NOT_AVAILABLE", company.get("editedDate"));

        // The second save uses a different trade name and mobile number, and it must update the
        // company: still one row and the same COMPANY_ID.
        fill("Shop Two", "9876543212");
        row = rows();
        assertEquals(1, row.getCount());
        assertEquals("Shop Two", row.getString(row.getColumnIndex("trader_name")));
        assertEquals(companyId, preferences.getString("COMPANY_ID", null));
        company = DatabaseNode.read("companies/" + uid, Map.class);
        assertEquals("Shop Two", company.get("traderName"));
        assertEquals(companyId, company.get("companyId"));
        assertEquals(preferences.getString("COMPANY_EDITED_DATE", null), company.get("editedDate"));

        DbHelper helper = new DbHelper(setup);
        // getReadableDatabase gives the helper's cached database, so the closed check below
        // expects isCompanySetupDone to close the database it used.
        SQLiteDatabase opened = helper.getReadableDatabase();
        assertTrue(helper.isCompanySetupDone());
        assertFalse(opened.isOpen());
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // String.valueOf turns each adapter item into text, and a null item into the text null
            // rather than an exception.
            names[i] = String.valueOf(list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void firstFailingCheckIsShownAndNothingIsSaved() {
        // The trade name and the country are both empty here, and the generic message is expected.
        fill("", "9876543210");
        assertEquals("Please enter all details!", ShadowToast.getTextOfLatestToast());

        ((TextView) setup.findViewById(R.id.country_etx)).setText("India");
        // The country is set directly so that only the nine-digit mobile number fails at this
        // step.
        fill("Shop One", "987654321");
        assertEquals("Mobile number should be 10 digits", ShadowToast.getTextOfLatestToast());

        ((EditText) setup.findViewById(R.id.mobile_number_etx)).setText("9876543210");
        ((EditText) setup.findViewById(R.id.email_etx)).setText("not an e-mail");
        setup.findViewById(R.id.btn).performClick();
        // With the mobile number fixed, the malformed e-mail is the next check to fail, so the
        // mobile check runs before the e-mail check.
        assertEquals("Please enter valid email ID", ShadowToast.getTextOfLatestToast());

        ((EditText) setup.findViewById(R.id.email_etx)).setText("asha@shop.example");
        ((EditText) setup.findViewById(R.id.owner_mobile_number_etx)).setText("987654321");
        setup.findViewById(R.id.btn).performClick();
        // The owner-number message is matched exactly, including its trailing space, and it comes
        // only after the e-mail passes.
        assertEquals("Mobile number should be 10 digits for owner number ", ShadowToast.getTextOfLatestToast());
        // After four rejected saves the table is still empty and setup is not reported done.
        assertEquals(0, rows().getCount());
        assertFalse(new DbHelper(setup).isCompanySetupDone());
    }
}
