/*
 * Stand-in for the country picker library's listener, which no registry serves (see CountryPicker).
 */
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
