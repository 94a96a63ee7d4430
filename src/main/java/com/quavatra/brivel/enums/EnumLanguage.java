/*
 * Lists supported languages as constants and maps a language name to a short language code through
 * a static lookup table. The table is keyed by the constants' names as plain strings, so
 * toLangCode takes a name such as "German" rather than a constant and returns its code, "de". The
 * constants are not used by the lookup itself, but the table holds one entry for each of them.
 */
package com.quavatra.brivel.enums;

import java.util.HashMap;

public enum EnumLanguage
{
    /**
     * Multi-word languages use underscores, and the table keys repeat them exactly, e.g.
     * Haitian_Creole maps to "ht".
     */
    Afrikaans, Albanian, Arabic, Azerbaijani, Basque, Bengali, Belarusian, Bulgarian, Catalan, Chinese_Simplified, Chinese_Traditional, Croatian, Czech, Danish, Dutch, English, Esperanto, Estonian, Filipino, Finnish, French, Galician, Georgian, German, Greek, Gujarati, Haitian_Creole, Hebrew, Hindi, Hungarian, Icelandic, Indonesian, Irish, Italian, Japanese, Kannada,
    Korean, Latin, Latvian, Lithuanian, Macedonian, Malay, Maltese, Norwegian, Persian, Polish, Portuguese, Romanian, Russian, Serbian, Slovak, Slovenian, Spanish, Swahili, Swedish, Tamil, Telugu, Thai, Turkish, Ukrainian, Urdu, Vietnamese, Welsh, Yiddish;

    /**
     * Filled once by the static block when the enum class initialises; a constant added without a
     * matching put here makes toLangCode return null for it.
     */
    private static HashMap<String, String> codes = new HashMap<>();
    static {
        codes.put("Afrikaans", "af");
        codes.put("Albanian", "sq");
        codes.put("Arabic", "ar");
        codes.put("Azerbaijani", "az");
        codes.put("Basque", "eu");
        codes.put("Bengali", "bn");
        codes.put("Belarusian", "be");
        codes.put("Bulgarian", "bg");
        codes.put("Catalan", "ca");
        // The two Chinese variants map to region-tagged codes, the only entries containing a
        // hyphen.
        codes.put("Chinese_Simplified", "zh-CN");
        codes.put("Chinese_Traditional", "zh-TW");
        codes.put("Croatian", "hr");
        codes.put("Czech", "cs");
        codes.put("Danish", "da");
        codes.put("Dutch", "nl");
        codes.put("English", "en");
        codes.put("Esperanto", "eo");
        codes.put("Estonian", "et");
        codes.put("Filipino", "tl");
        codes.put("Finnish", "fi");
        codes.put("French", "fr");
        codes.put("Galician", "gl");
        codes.put("Georgian", "ka");
        codes.put("German", "de");
        codes.put("Greek", "el");
        codes.put("Gujarati", "gu");
        codes.put("Haitian_Creole", "ht");
        codes.put("Hebrew", "iw");
        codes.put("Hindi", "hi");
        codes.put("Hungarian", "hu");
        codes.put("Icelandic", "is");
        codes.put("Indonesian", "id");
        codes.put("Irish", "ga");
        codes.put("Italian", "it");
        codes.put("Japanese", "ja");
        codes.put("Kannada", "kn");
        codes.put("Korean", "ko");
        codes.put("Latin", "la");
        codes.put("Latvian", "lv");
        codes.put("Lithuanian", "lt");
        codes.put("Macedonian", "mk");
        codes.put("Malay", "ms");
        codes.put("Maltese", "mt");
        codes.put("Norwegian", "no");
        codes.put("Persian", "fa");
        codes.put("Polish", "pl");
        codes.put("Portuguese", "pt");
        codes.put("Romanian", "ro");
        codes.put("Russian", "ru");
        codes.put("Serbian", "sr");
        codes.put("Slovak", "sk");
        codes.put("Slovenian", "sl");
        codes.put("Spanish", "es");
        codes.put("Swahili", "sw");
        codes.put("Swedish", "sv");
        codes.put("Tamil", "ta");
        codes.put("Telugu", "te");
        codes.put("Thai", "th");
        codes.put("Turkish", "tr");
        codes.put("Ukrainian", "uk");
        codes.put("Urdu", "ur");
        codes.put("Vietnamese", "vi");
        codes.put("Welsh", "cy");
        codes.put("Yiddish", "yi");
    }

    /**
     * Lookup is by exact, case-sensitive name: "German" gives "de", "german" gives null, and a
     * null argument also gives null since HashMap accepts null keys.
     */
    public static String toLangCode(String val) {

        String enumVal;
        try {
            enumVal = codes.get(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }

}
