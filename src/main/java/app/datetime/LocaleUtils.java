/*
 * Maps a stored language code to a Locale and applies it to Android resources. On API 24 and
 * above, wrapContext reads the preferences and returns a context built for the chosen locale.
 * updateLocale writes a given locale into a Resources object on either API path, and
 * getCurrentLocale and getConfigLocale read the first locale back.
 */
package app.datetime;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import app.log.DebugLog;
import app.prefs.PrefsManager;

import java.util.Locale;

public class LocaleUtils {
	enum Language {

		ENGLISH_TYPE(
				"en", Locale.US),
		// 简体中文
		CHINESE_SIMPLE_TYPE(
				"zh_CN", Locale.SIMPLIFIED_CHINESE),
		// 繁体中文
		CHINESE_TRAD_TYPE(
				"zh_TW", Locale.TRADITIONAL_CHINESE),
		//韩文
		KOREAN_TRAD_TYPE(
				"ko", Locale.KOREA),
		//日文
		JAPAN_TRAD_TYPE(
				"jp", Locale.JAPAN),
		//德文
		GERMAN_TRAD_TYPE(
				"de", Locale.GERMANY),
		//法文
		FRANCE_TRAD_TYPE(
				"fa", Locale.FRANCE),
		//俄文
		RUSSIAN_TRAD_TYPE(
				"rus", new Locale("ru", "RU")),
		//西班牙
		SPANISH_TRAD_TYPE(
				"es", new Locale("es", "ES")),
		//葡萄牙
		PORTUGUESE_TRAD_TYPE(
				"pt", new Locale("pt", "PT")),
		//捷克语
		CZECH_TRAD_TYPE(
				"csy", new Locale("cs", "CZ")),
		//意大利语
		ITALIAN_TRAD_TYPE(
				"it", new Locale("it", "IT"));

		public String code;
		public Locale locale;

		Language(String  code, Locale locale) {
			this.code = code;
			this.locale = locale;
		}
		/**
		 * Exact, case-sensitive match on code; an unknown, empty or null code falls back to
		 * ENGLISH_TYPE.
		 */
		public static Language fromCode(String code) {
			for (int i = 0; i < Language.values().length; i++) {
				if (Language.values()[i].code.equals(code)) {
					return Language.values()[i];
				}
			}
			return ENGLISH_TYPE;
		}
	}

	public static Locale getCurrentLocale() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? LocaleList.getDefault().get(0)
				: Locale.getDefault();
	}

	/**
	 * 修改本地方法，同时替换掉，整个app内的语种设置方法
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private static Context applyStoredLocale(Context ctx) {
		// Unless the is_setting_language flag is set, the context is returned as is.
		boolean isSettingLanguage = PrefsManager.instanceOrNull().getBoolean("is_setting_language", false, true);
		if (isSettingLanguage) {
			Resources resources = ctx.getResources();
			String language = PrefsManager.instanceOrNull().getString("sp_key_language", "", true);
			Locale appLocal = Language.fromCode(language).locale;
			DebugLog.logDebug("BaseApplication", "获取到的基类最终地区是::::" + appLocal + "  :Build.VERSION.SDK_INT:  " + Build.VERSION.SDK_INT);
			Configuration conf = resources.getConfiguration();
			// The locale goes into the Resources' Configuration, and createConfigurationContext
			// then returns a new context built from it rather than changing ctx.
			conf.setLocale(appLocal);
			conf.setLocales(new LocaleList(appLocal));

			return ctx.createConfigurationContext(conf);
		} else {
			return ctx;
		}
	}



	public static Locale getConfigLocale(Configuration conf) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? conf.getLocales().get(0)
				: conf.locale;
	}

	/**
	 * Returns the same ctx it was given; the change lives in resources. API 24 and above also sets
	 * the locale list, while older versions set the deprecated locale field.
	 */
	public static Context updateLocale(Context ctx, Resources resources, Locale newLocale) {
		android.content.res.Configuration conf = resources.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			conf.setLocale(newLocale);
			conf.setLocales(new LocaleList(newLocale));
			DebugLog.logDebug("BaseApplication", "高版本最终地区是::::" + conf.getLocales().get(0) + "  :Build.VERSION.SDK_INT:  " + Build.VERSION.SDK_INT);
			// Written into the Resources in place, so strings read next come in the new language.
			resources.updateConfiguration(conf, resources.getDisplayMetrics());
		} else {
			conf.locale = newLocale;
			DisplayMetrics dm = resources.getDisplayMetrics();
			DebugLog.logDebug("BaseApplication", "低版本最终地区是::::" + conf.locale + "  :Build.VERSION.SDK_INT:  " + Build.VERSION.SDK_INT);
			resources.updateConfiguration(conf, dm);
		}
		return ctx;
	}

	public static Context wrapContext(Context ctx) {
		// Below API 24 the stored preference is not read here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return applyStoredLocale(ctx);
		} else {
			return ctx;
		}
	}
}
