/*
 * Android screen where the user enters company details, checks them, saves them in the local
 * DbHelper store and writes them to Firebase Realtime Database under companies/<signed-in user
 * id>. When setup is already done, onCreate and onResume fill the fields from the local store. A
 * submit inserts locally on first setup, otherwise updates, and stores either a created date and
 * new company id or an edited date in the "COMPANY_SETUP" shared preferences. The upload reads
 * those dates back from the preferences, so they are written before it is called.
 */
package com.zalvezo.billsphere.features.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CompanySetupActivity extends AppCompatActivity {

    SpinKitView spinKitView;
    /**
     * Bound to layout views in onCreate and read as plain strings by validateCompanySetupFields;
     * countryName is a TextView filled only by the picker or the local store.
     */
    EditText traderName,phoneNumber,ownerPhoneNumber,authoriedPersonName,email,regionName;
    TextView countryName;
    Button submitBtn;
    /**
     * Local store whose isCompanySetupDone result decides between prefilling, insert and update.
     */
    DbHelper db;

    /**
     * Root of the default Firebase database, used both to create the company id key and as the
     * base of the upload path.
     */
    DatabaseReference dbReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_setup);
        // The up arrow this shows arrives as android.R.id.home in onOptionsItemSelected and acts
        // as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Company Setup");

        db = new DbHelper(CompanySetupActivity.this);

        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);

        traderName = (EditText) findViewById(R.id.trader_name_etx);
        phoneNumber = (EditText) findViewById(R.id.mobile_number_etx);
        ownerPhoneNumber = (EditText) findViewById(R.id.owner_mobile_number_etx);
        authoriedPersonName = (EditText) findViewById(R.id.authorized_person_name_etx);
        email = (EditText) findViewById(R.id.email_etx);
        countryName = (TextView) findViewById(R.id.country_etx);
        regionName = (EditText) findViewById(R.id.region_etx);

        submitBtn = (Button) findViewById(R.id.btn);

        dbReference= FirebaseDatabase.getInstance().getReference();

        // Prefill only when a saved setup exists; on first setup the fields stay empty.
        if(db.isCompanySetupDone()){
            traderName.setText(db.getTradeName());
            phoneNumber.setText(db.getPhoneNumber());
            ownerPhoneNumber.setText(db.getOwnerPhoneNumber());
            authoriedPersonName.setText(db.getAuthoriedPersonName());
            email.setText(db.getEmail());
            countryName.setText(db.getCountryName());
            regionName.setText(db.getRegionName());
        }
        //creating an instance of country picker
      countryName.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              final CountryPicker picker = CountryPicker.newInstance("Select Country");

              picker.setListener(new CountryPickerListener() {
                  @Override
                  public void onSelectCountry(String name, String code, String dialCode,
                                              int flagDrawableResID) {
                      countryName.setText(name);
                      picker.dismiss();
                  }
              });

              // The fragment manager shows the picker under the tag "COUNTRY_PICKER".
              picker.show(getSupportFragmentManager(),"COUNTRY_PICKER");
          }
      });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCompanySetupFields();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every onCreate as well, so fields are set twice at start, and edits not yet
        // submitted are replaced by stored values whenever the screen resumes.
        if(db.isCompanySetupDone()){
            traderName.setText(db.getTradeName());
            phoneNumber.setText(db.getPhoneNumber());
            ownerPhoneNumber.setText(db.getOwnerPhoneNumber());
            authoriedPersonName.setText(db.getAuthoriedPersonName());
            email.setText(db.getEmail());
            countryName.setText(db.getCountryName());
            regionName.setText(db.getRegionName());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item is handled here; every item still reaches the superclass.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }



        return super.onOptionsItemSelected(item);
    }

    private void validateCompanySetupFields() {
        String traderNameStr = traderName.getText().toString();
        String phoneNumberStr = phoneNumber.getText().toString();
        String ownerPhoneNumberStr = ownerPhoneNumber.getText().toString();
        String authoriedPersonNameStr = authoriedPersonName.getText().toString();
        String emailStr = email.getText().toString();
        String countryStr = countryName.getText().toString();
        String regionStr = regionName.getText().toString();
        // All seven fields must be non-empty; a field holding only spaces counts as filled and
        // passes this check.
        if(!(traderNameStr.isEmpty()||phoneNumberStr.isEmpty()||ownerPhoneNumberStr.isEmpty()||authoriedPersonNameStr.isEmpty()||emailStr.isEmpty()
                ||countryStr.isEmpty()||regionStr.isEmpty())){

            // Checks run in order (phone, email, owner phone) and stop at the first failure, so
            // only one message shows per tap and nothing is saved.
            if(!isValidMobile(phoneNumberStr)){
                Toast.makeText(getApplicationContext(),"Mobile number should be 10 digits",Toast.LENGTH_LONG).show();
            }else if(!isValidEmail(emailStr)){
                Toast.makeText(getApplicationContext(),"Please enter valid email ID",Toast.LENGTH_LONG).show();
            }
            else if(!isValidMobile(ownerPhoneNumberStr)){
                Toast.makeText(getApplicationContext(),"Mobile number should be 10 digits for owner number ",Toast.LENGTH_LONG).show();
            }
            else{
                // store in the local db and upload to firebase
                if(db.isCompanySetupDone()){
                    // Update path: the local row is matched by the stored trader id, and the
                    // Firebase company id is reused rather than regenerated.
                    String id = db.getTraderId();
                    db.updateCompanySetup(traderNameStr, phoneNumberStr, ownerPhoneNumberStr, authoriedPersonNameStr, emailStr, id,countryStr,regionStr);

                    // Date is recorded as day-month-year with 24-hour time, in the device's
                    // default time zone.
                    String editedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                    SharedPreferences preferences = getSharedPreferences("COMPANY_SETUP", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("COMPANY_EDITED_DATE", editedDate);
                    // commit writes synchronously, so the edited date is already stored when
                    // addCompanySetupToFirebase reads it back.
                    editor.commit();

                    // If no id was saved, the literal "ID_NOT_AVAILABLE" is uploaded as the
                    // company id.
                    String companyId = preferences.getString("COMPANY_ID","ID_NOT_AVAILABLE");

                    addCompanySetupToFirebase(traderNameStr, phoneNumberStr, ownerPhoneNumberStr, authoriedPersonNameStr, emailStr,countryStr,regionStr,companyId);
                }else {


                    db.addCompanySetup(traderNameStr, phoneNumberStr, ownerPhoneNumberStr, authoriedPersonNameStr, emailStr,countryStr,regionStr);

                    //unique Id is generated for each company in firebase and stored in shared preferences upon company creation.
                    String createdDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                    // push() only makes a unique key on the client; the details are not written
                    // under it, they go to companies/<user id> and the key is stored as a field.
                    String companyId = dbReference.push().getKey();
                    SharedPreferences preferences = getSharedPreferences("COMPANY_SETUP", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("COMPANY_CREATED_DATE", createdDate);
                    editor.putString("COMPANY_ID", companyId);
                    editor.commit();

                    addCompanySetupToFirebase(traderNameStr, phoneNumberStr, ownerPhoneNumberStr, authoriedPersonNameStr, emailStr,countryStr,regionStr,companyId);
                }

                // The spinner appears once the upload has been started; 3000 ms later it hides and
                // a success toast shows, on a timer that does not wait for the Firebase listener.
                spinKitView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(CompanySetupActivity.this,"submitted successfully",Toast.LENGTH_SHORT).show();
                        spinKitView.setVisibility(View.GONE);

                    }
                }, 3000);
            }
        }else {
            Toast.makeText(getApplicationContext(),"Please enter all details!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a flat string map of the details plus id, user id and both dates, and writes it as
     * one Firebase node per signed-in user.
     */
    private void addCompanySetupToFirebase(String traderNameStr, String phoneNumberStr, String ownerPhoneNumberStr, String authoriedPersonNameStr, String emailStr,String countryStr,String regionStr,String companyId) {

        SharedPreferences preferences = getSharedPreferences("COMPANY_SETUP", MODE_PRIVATE);

        // Needs a signed-in Firebase user; getCurrentUser returns null otherwise and this line
        // throws.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        HashMap<String,String> companySetupList = new HashMap<>();
        companySetupList.put("traderName",traderNameStr);
        companySetupList.put("phoneNumber",phoneNumberStr);
        companySetupList.put("ownerPhoneNumber",ownerPhoneNumberStr);
        companySetupList.put("authorizedPersonName",authoriedPersonNameStr);
        companySetupList.put("email",emailStr);
        companySetupList.put("country",countryStr);
        companySetupList.put("region",regionStr);
        companySetupList.put("companyId", companyId);
        companySetupList.put("userId",userId);
        // On first setup the edited date is absent and "DATE_NOT_AVAILABLE" is sent; later edits
        // keep sending the created date from the first submission.
        companySetupList.put("createdDate", preferences.getString("COMPANY_CREATED_DATE", "DATE_NOT_AVAILABLE"));
        companySetupList.put("editedDate", preferences.getString("COMPANY_EDITED_DATE", "DATE_NOT_AVAILABLE"));


        // One node per user id, so setValue replaces the whole previous record instead of adding
        // another company.
        DatabaseReference companiesReference = dbReference.child("companies").child(userId);

        // The listener fires once with the node's data and only logs; setValue's own completion is
        // not observed here.
        companiesReference.addListenerForSingleValueEvent(addCompanySetupListener);
        companiesReference.setValue(companySetupList);
    }

    private boolean isValidEmail(String email) {
        // The whole string must match Android's built-in email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String mobile) {
        System.out.println(mobile + " length():" + mobile.length());
        // Exactly ten digits pass. A number typed with a space or a sign, such as "98765 43210" or
        // "+919876543", fails.
        return mobile.matches("\\d{10}");
    }


    /**
     * Shared by every upload; it prints to standard output only and changes no UI or stored state.
     */
    ValueEventListener addCompanySetupListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            System.out.println("company setup uploaded to firebase");
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            System.out.println("company setup upload failed "+ databaseError.toString());
        }
    };
}
