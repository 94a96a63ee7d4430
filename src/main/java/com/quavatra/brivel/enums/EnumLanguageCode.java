/*
 * Fixed set of language codes, each paired through a static map with an English display name, so a
 * code string can be turned into a readable language name.
 */
package com.quavatra.brivel.enums;

import java.util.HashMap;

public enum EnumLanguageCode {

	af,
	sq,
	ar,
	az,
	eu,
	bn,
	be,
	bg,
	ca,
	zhCN,
	zhTW,
	hr,
	cs,
	da,
	nl,
	en,
	eo,
	et,
	tl,
	fi,
	fr,
	gl,
	ka,
	de,
	el,
	gu,
	ht,
	iw,
	hi,
	hu,
	is,
	id,
	ga,
	it,
	ja,
	kn,
	ko,
	la,
	lv,
	lt,
	mk,
	ms,
	mt,
	no,
	fa,
	pl,
	pt,
	ro,
	ru,
	sr,
	sk,
	sl,
	es,
	sw,
	sv,
	ta,
	te,
	th,
	tr,
	uk,
	ur,
	vi,
	cy,
	yi;
	
	/**
	 * Keyed by the exact constant names below, so toLanguage(constant.name()) finds every
	 * constant; multi-word names use underscores, as in Haitian_Creole. The map is private and
	 * filled only in the static block, and every caller shares it.
	 */
	private static HashMap<String, String> language = new HashMap<String, String>();
	
	/**
	 * Runs once when the enum class initializes, after all constants exist; a constant added above
	 * without a matching put here makes toLanguage return null for it.
	 */
	static
	{
		language.put("af", "Afrikaans");
		language.put("sq", "Albanian");
		language.put("ar", "Arabic");
		language.put("az", "Azerbaijani");
		language.put("eu", "Basque");
		language.put("bn", "Bengali");
		language.put("be", "Belarusian");
		language.put("bg", "Bulgarian");
		language.put("ca", "Catalan");
		// The two Chinese variants join language and region without a separator, matching their
		// constant names zhCN and zhTW.
		language.put("zhCN", "Chinese_Simplified");
		language.put("zhTW", "Chinese_Traditional");
		language.put("hr", "Croatian");
		language.put("cs", "Czech");
		language.put("da", "Danish");
		language.put("nl", "Dutch");
		language.put("en", "English");
		language.put("eo", "Esperanto");
		language.put("et", "Estonian");
		language.put("tl", "Filipino");
		language.put("fi", "Finnish");
		language.put("fr", "French");
		language.put("gl", "Galician");
		language.put("ka", "Georgian");
		language.put("de", "German");
		language.put("el", "Greek");
		language.put("gu", "Gujarati");
		language.put("ht", "Haitian_Creole");
		language.put("iw", "Hebrew");
		language.put("hi", "Hindi");
		language.put("hu", "Hungarian");
		language.put("is", "Icelandic");
		language.put("id", "Indonesian");
		language.put("ga", "Irish");
		language.put("it", "Italian");
		language.put("ja", "Japanese");
		language.put("kn", "Kannada");
		language.put("ko", "Korean");
		language.put("la", "Latin");
		language.put("lv", "Latvian");
		language.put("lt", "Lithuanian");
		language.put("mk", "Macedonian");
		language.put("ms", "Malay");
		language.put("mt", "Maltese");
		language.put("no", "Norwegian");
		language.put("fa", "Persian");
		language.put("pl", "Polish");
		language.put("pt", "Portuguese");
		language.put("ro", "Romanian");
		language.put("ru", "Russian");
		language.put("sr", "Serbian");
		language.put("sk", "Slovak");
		language.put("sl", "Slovenian");
		language.put("es", "Spanish");
		language.put("sw", "Swahili");
		language.put("sv", "Swedish");
		language.put("ta", "Tamil");
		language.put("te", "Telugu");
		language.put("th", "Thai");
		language.put("tr", "Turkish");
		language.put("uk", "Ukrainian");
		language.put("ur", "Urdu");
		language.put("vi", "Vietnamese");
		language.put("cy", "Welsh");
		language.put("yi", "Yiddish");		
	}
	
	/**
	 * Plain case-sensitive map lookup: toLanguage("zhCN") gives "Chinese_Simplified", while
	 * "zh-CN", "EN" or null give null, so callers must handle a null result.
	 */
	public static String toLanguage(String code)
	{
		String name = null;

		try
		{
			name = language.get(code);
		}
		catch (IllegalArgumentException | NullPointerException exception) {}

		return name;
	}

}
