/*
 * Stores the chosen language in shared preferences and applies it. setAppLanguage saves it and
 * updates the application context. attachBaseContext, called by BaseActivity, wraps each new
 * screen's context in a configuration with that locale.
 */
package com.evreno.deskx.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.Locale;

/**
 * 应用语言：zh 或 en，之后打开的页面使用所选语言
 */
public class AppLanguageUtils {
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    public static void setAppLanguage(String language) {
        SPUtils.getInstance().put(KEY_LANGUAGE, language);
        LanguageUtils.updateAppContextLanguage(new Locale(language), null);
    }

    public static String getCurrentLanguage() {
        // With nothing saved, the system language code is used.
        return SPUtils.getInstance().getString(KEY_LANGUAGE, LanguageUtils.getSystemLanguage().getLanguage());
    }

    public static Context attachBaseContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(getCurrentLanguage()));
        return context.createConfigurationContext(config);
    }
}
