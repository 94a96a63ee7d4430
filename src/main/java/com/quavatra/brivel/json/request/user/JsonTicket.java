/*
 * Holds one ticket: its database id, an external id and the dates bounding when it is valid, with
 * no links to other objects.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.Date;

public class JsonTicket implements Serializable {

	private static final long serialVersionUID = 5578558587359377355L;

	/** DB id of ticket */
	private Integer id;
	
	/** External ticket id */
	private String externalTicketId;

	/** Date when the ticket is valid from */
	private Date validFrom;

	/** Date when the ticket is valid through */
	private Date validThrough;
	
	//getter / setter
	
	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}


	public String getExternalTicketId() {
		return externalTicketId;
	}

	public void setExternalTicketId(final String externalTicketId) {
		this.externalTicketId = externalTicketId;
	}


	/**
	 * Date is mutable and the field is returned as stored, so changing the returned Date changes
	 * this ticket too.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(final Date validFrom) {
		this.validFrom = validFrom;
	}


	public Date getValidThrough() {
		return validThrough;
	}

	/**
	 * Keeps the caller's Date object; later changes to it show up here.
	 */
	public void setValidThrough(final Date validThrough) {
		this.validThrough = validThrough;
	}


	/**
	 * Dates are printed by Date.toString, which uses the default time zone of the JVM.
	 */
	@Override
	public String toString() {
		return "JsonResponseTicket{" +
				"id=" + id +
				", externalTicketId='" + externalTicketId + '\'' +
				", validFrom=" + validFrom +
				", validThrough=" + validThrough +
				'}';
	}
}
