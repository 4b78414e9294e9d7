/*
 * Stand-in for the country picker library, which no registry serves: a dialog that lists the
 * countries the JDK's locale data names. It has no dial codes or flags, so those come as "" and 0.
 */
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.Locale;
import java.util.TreeMap;

public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TreeMap<String, String> codes = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            codes.put(new Locale("", code).getDisplayCountry(), code);
        }
        final String[] names = codes.keySet().toArray(new String[0]);
        // A plain list with no search field, unlike the library's dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("dialogTitle"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(names[which], codes.get(names[which]), "", 0);
                        }
                    }
                })
                .create();
    }
}
