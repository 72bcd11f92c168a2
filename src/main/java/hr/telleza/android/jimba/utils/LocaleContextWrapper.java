/*
 * Builds a Context whose resources use a chosen language. It sets the language on the
 * configuration, makes it the process-wide default LocaleList and wraps a configuration context
 * made from it.
 */
package hr.telleza.android.jimba.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context, String language) {
        Locale newLocale;
        // A null language keeps the current default locale, while a tag such as "ro" gives a
        // locale with no country.
        if (language != null) {
            newLocale = new Locale(language);
        } else {
            newLocale = Locale.getDefault();
        }

        Configuration configuration = context.getResources().getConfiguration();

        configuration.setLocale(newLocale);

        LocaleList localeList = new LocaleList(newLocale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);

        context = context.createConfigurationContext(configuration);

        return new LocaleContextWrapper(context);
    }

}
