/*
 * wrap copies the base configuration, sets the given language on the copy and builds a new context
 * from it, wrapped in this class. The screens call it from attachBaseContext.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity a base context whose resources use the language chosen in the options
 * ("ru" or "en") instead of the system one.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base, String lang) {
        Locale locale = new Locale(lang);
        // A copy is made so that the configuration held by the base resources stays unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return new LocaleContextWrapper(base.createConfigurationContext(config));
    }
}
