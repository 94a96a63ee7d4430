/*
 * Groups an id string, an integer level and five optional parts (title, text, link, link button
 * and skip-screen button) into one serializable object. Accessors only read and assign references,
 * and nothing checks that parts are present or consistent with the level. toString prints every
 * field in a bracketed list and hands each part to its own toString.
 */
package com.quavatra.brivel.json.response.sync;

import java.io.Serializable;

public class JsonResponseSyncInfo  implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Boxed, so it is null when unset; unboxing a null value from getiLevel into an int throws
	 * NullPointerException.
	 */
	private Integer iLevel;
	private JsonResponseSyncInfoTitle title;
	private JsonResponseSyncInfoText text;
	private JsonResponseSyncInfoLink link;
	private JsonResponseSyncInfoLinkButton linkButton;
	private JsonResponseSyncInfoSkipScreenButton skipScreenButton;

	// --------------------------------------------------------------------------
	//                    GETTERS & SETTERS
	// --------------------------------------------------------------------------
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The accessor names keep the field's lowercase i right after get and set; tools that read
	 * bean properties from method names derive the property name from these exact names.
	 */
	public Integer getiLevel() {
		return iLevel;
	}
	public void setiLevel(Integer iLevel) {
		this.iLevel = iLevel;
	}
	public JsonResponseSyncInfoTitle getTitle() {
		return title;
	}
	public void setTitle(JsonResponseSyncInfoTitle title) {
		this.title = title;
	}
	public JsonResponseSyncInfoText getText() {
		return text;
	}
	public void setText(JsonResponseSyncInfoText text) {
		this.text = text;
	}
	public JsonResponseSyncInfoLink getLink() {
		return link;
	}
	public void setLink(JsonResponseSyncInfoLink link) {
		this.link = link;
	}
	public JsonResponseSyncInfoLinkButton getLinkButton() {
		return linkButton;
	}
	public void setLinkButton(JsonResponseSyncInfoLinkButton linkButton) {
		this.linkButton = linkButton;
	}
	public JsonResponseSyncInfoSkipScreenButton getSkipScreenButton() {
		return skipScreenButton;
	}

	public void setSkipScreenButton(JsonResponseSyncInfoSkipScreenButton skipScreenButton) {
		this.skipScreenButton = skipScreenButton;
	}

	@Override
	public String toString() {
		// Unset parts print as null, e.g. an object with only id set prints title=null, text=null
		// and so on.
		return "JsonResponseSyncInfo [id=" + id + ", iLevel=" + iLevel + ", title=" + title + ", text=" + text
				+ ", link=" + link + ", linkButton=" + linkButton + ", skipScreenButton=" + skipScreenButton + "]";
	}

	
   
}
