/*
 * Maps short language codes to Java Locale values through one enum. Its lookup falls back to
 * English for any unknown code.
 */
package app.feedback.view;

import java.util.Locale;

public interface LanguageTypes {
    enum LanguageType {
        ENGLISH_TYPE("en", Locale.US),
        CHINESE_SIMPLE_TYPE("zh_CN", Locale.SIMPLIFIED_CHINESE),
        CHINESE_TRAD_TYPE("zh_TW", Locale.TRADITIONAL_CHINESE),
        KOREAN_TRAD_TYPE("ko", Locale.KOREA),
        JAPAN_TRAD_TYPE("jp", Locale.JAPAN),
        GERMAN_TRAD_TYPE("de", Locale.GERMANY),
        FRANCE_TRAD_TYPE("fa", Locale.FRANCE),
        RUSSIAN_TRAD_TYPE("rus", new Locale("ru", "RU")),
        SPANISH_TRAD_TYPE("es", new Locale("es", "ES")),
        PORTUGUESE_TRAD_TYPE("pt", new Locale("pt", "PT")),
        CZECH_TRAD_TYPE("csy", new Locale("cs", "CZ")),
        ITALIAN_TRAD_TYPE("it", new Locale("it", "IT")),;
        public String code;
        public Locale locale;
        LanguageType(String code, Locale locale) {
            this.code = code;
            this.locale = locale;
        }
        /**
         * Compares each constant's code with equals, so matching is case-sensitive. A null or
         * unmatched code, such as "fr", returns ENGLISH_TYPE, never null.
         */
        public static LanguageType fromCode(String code) {
            for (LanguageType languageType : values()) {
                if (languageType.code.equals(code)) {
                    return languageType;
                }
            }
            return ENGLISH_TYPE;
        }
    }

}
