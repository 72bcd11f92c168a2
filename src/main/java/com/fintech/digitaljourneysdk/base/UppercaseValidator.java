/*
 * Never reports an error; it rewrites the EditText's text into upper case with accents removed and
 * leaves the field alone when the text is already in that form.
 */
package com.fintech.digitaljourneysdk.base;

import android.widget.EditText;

public class UppercaseValidator implements Validator {

    /**
     * Each replaceAll folds a group of marked forms of one letter into a single plain lower-case
     * letter. toUpperCase, which uses the default locale, then converts the whole string. Always
     * returns null, so a field never fails this check.
     */
    @Override
    public String validate(EditText et, String text) {
        // strips Greek accents and breathings before converting to upper case
        String text_upper = text
                .replaceAll( "\u0386|\u0391|\u03ac|\u1f00|\u1f01|\u1f02|\u1f03|\u1f04|\u1f05|\u1f06|\u1f07|\u1f70|\u1f71|\u1f80|\u1f81|\u1f82|\u1f83|\u1f84|\u1f85|\u1f86|\u1f87|\u1fb0|\u1fb1|\u1fb2|\u1fb3|\u1fb4|\u1fb6|\u1fb7|\u1f08|\u1f09|\u1f0a|\u1f0b|\u1f0c|\u1f0d|\u1f0e|\u1f0f|\u1f88|\u1f89|\u1f8a|\u1f8b|\u1f8c|\u1f8d|\u1f8e|\u1f8f|\u1fb8|\u1fb9|\u1fba|\u1fbb|\u1fbc", "\u03b1" )
                .replaceAll( "\u0388|\u0395|\u03ad|\u1f10|\u1f11|\u1f12|\u1f13|\u1f14|\u1f15|\u1f72|\u1f73|\u1f18|\u1f19|\u1f1a|\u1f1b|\u1f1c|\u1f1d|\u1fc8|\u1fc9", "\u03b5" )
                .replaceAll( "\u0389|\u0397|\u03ae|\u1f20|\u1f21|\u1f22|\u1f23|\u1f24|\u1f25|\u1f26|\u1f27|\u1f74|\u1f75|\u1f90|\u1f91|\u1f92|\u1f93|\u1f94|\u1f95|\u1f96|\u1f97|\u1fc2|\u1fc3|\u1fc4|\u1fc6|\u1fc7|\u1f28|\u1f29|\u1f2a|\u1f2b|\u1f2c|\u1f2d|\u1f2e|\u1f2f|\u1f98|\u1f99|\u1f9a|\u1f9b|\u1f9c|\u1f9d|\u1f9e|\u1f9f|\u1fca|\u1fcb|\u1fcc", "\u03b7" )
                .replaceAll( "\u038a|\u03aa|\u0399|\u03af|\u0390|\u1f30|\u1f31|\u1f32|\u03ca|\u1f33|\u1f34|\u1f35|\u1f36|\u1f37|\u1f76|\u1f77|\u1fd0|\u1fd1|\u1fd2|\u1fd3|\u1fd6|\u1fd7|\u1f38|\u1f39|\u1f3a|\u1f3b|\u1f3c|\u1f3d|\u1f3e|\u1f3f|\u1fd8|\u1fd9|\u1fda|\u1fdb", "\u03b9" )
                .replaceAll( "\u038c|\u039f|\u03cc|\u1f40|\u1f41|\u1f42|\u1f43|\u1f44|\u1f45|\u1f78|\u1f79|\u1f48|\u1f49|\u1f4a|\u1f4b|\u1f4c|\u1f4d|\u1ff8|\u1ff9", "\u03bf" )
                .replaceAll( "\u038e|\u03ab|\u03a5|\u03b0|\u03cb|\u03cd|\u1f50|\u1f51|\u1f52|\u1f53|\u1f54|\u1f55|\u1f56|\u1f57|\u1f7a|\u1f7b|\u1fe0|\u1fe1|\u1fe2|\u1fe3|\u1fe6|\u1fe7|\u1f59|\u1f5b|\u1f5d|\u1f5f|\u1fe8|\u1fe9|\u1fea|\u1feb", "\u03c5" )
                .replaceAll( "\u038f|\u03a9|\u03ce|\u1f60|\u1f61|\u1f62|\u1f63|\u1f64|\u1f65|\u1f66|\u1f67|\u1f7c|\u1f7d|\u1fa0|\u1fa1|\u1fa2|\u1fa3|\u1fa4|\u1fa5|\u1fa6|\u1fa7|\u1ff2|\u1ff3|\u1ff4|\u1ff6|\u1ff7|\u1f68|\u1f69|\u1f6a|\u1f6b|\u1f6c|\u1f6d|\u1f6e|\u1f6f|\u1fa8|\u1fa9|\u1faa|\u1fab|\u1fac|\u1fad|\u1fae|\u1faf|\u1ffa|\u1ffb|\u1ffc", "\u03c9" )
                .replaceAll( "\u1fe4|\u1fe5|\u1fec", "\u03c1" )
                .replaceAll( "\u03a3|\u03c2", "\u03c3" )
                .toUpperCase();
        // The cursor position is read before setText, which moves the cursor, so it can be
        // restored afterwards. Example: typing abc with the cursor at 3 yields ABC and the cursor
        // returns to 3.
        int pos = et.getSelectionStart();


        // setText is skipped once the text is already normalised, so repeated calls leave the
        // field and its cursor untouched.
        if (!text_upper.equals(text)) {
            et.setText(text_upper);
            et.setSelection(pos);
        }
        return null;
    }
}
