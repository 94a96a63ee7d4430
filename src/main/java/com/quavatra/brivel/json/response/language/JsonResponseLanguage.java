package com.quavatra.brivel.json.response.language;

import com.quavatra.brivel.enums.EnumLanguageCode;
import com.quavatra.brivel.enums.EnumLanguageGoogleFormat;

import java.io.Serializable;

/**
 * This is a serializable holder for one language response. All fields are boxed, so any field may
 * be null when it is absent from the JSON.
 */
public class JsonResponseLanguage implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private EnumLanguageCode langFrom;
	private EnumLanguageCode langTo;
	private EnumLanguageGoogleFormat format;
	/**
	 * This is a Boolean rather than a boolean, so null is kept distinct from false. Callers that
	 * unbox it must check for null first.
	 */
	private Boolean prettyPrint;
	private String text;

	public JsonResponseLanguage() {
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the langFrom
	 */
	public EnumLanguageCode getLangFrom() {
		return this.langFrom;
	}

	/**
	 * @param langFrom the langFrom to set
	 */
	public void setLangFrom(EnumLanguageCode langFrom) {
		this.langFrom = langFrom;
	}

	/**
	 * @return the langTo
	 */
	public EnumLanguageCode getLangTo() {
		return this.langTo;
	}

	/**
	 * @param langTo the langTo to set
	 */
	public void setLangTo(EnumLanguageCode langTo) {
		this.langTo = langTo;
	}

	/**
	 * @return the format
	 */
	public EnumLanguageGoogleFormat getFormat() {
		return this.format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(EnumLanguageGoogleFormat format) {
		this.format = format;
	}

	/**
	 * @return the prettyPrint
	 */
	public Boolean getPrettyPrint() {
		return this.prettyPrint;
	}

	/**
	 * @param prettyPrint the prettyPrint to set
	 */
	public void setPrettyPrint(Boolean prettyPrint) {
		this.prettyPrint = prettyPrint;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The text is wrapped in single quotes so that an empty string shows as '' and null shows
		// as 'null'.
		return "JsonResponseLanguage{" + "id=" + id + ", langFrom=" + langFrom + ", langTo=" + langTo + ", format=" + format + ", prettyPrint=" + prettyPrint + ", text='" + text + '\'' + '}';
	}
}
