/*
 * Holds legal terms as seven String properties with plain getters and setters; nothing is
 * validated or parsed, so any format rules for the values live outside this class.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

public class JsonResponseLegalTerms implements Serializable {

	/**
	 * Serial version fixed at 1L; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String bookingType;
	private String calculationMethod;
	private String cancelationTerms;
	private String conditions;
	private String settlementType;
	/**
	 * Kept as text, not a number or duration, so any unit or parsing is up to the reader.
	 */
	private String reservationDuration;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBookingType() {
		return bookingType;
	}
	public void setBookingType(String bookingType) {
		this.bookingType = bookingType;
	}
	public String getCalculationMethod() {
		return calculationMethod;
	}
	public void setCalculationMethod(String calculationMethod) {
		this.calculationMethod = calculationMethod;
	}
	public String getCancelationTerms() {
		return cancelationTerms;
	}
	public void setCancelationTerms(String cancelationTerms) {
		this.cancelationTerms = cancelationTerms;
	}
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getSettlementType() {
		return settlementType;
	}
	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}
	public String getReservationDuration() {
		return reservationDuration;
	}
	public void setReservationDuration(String reservationDuration) {
		this.reservationDuration = reservationDuration;
	}
	/**
	 * Concatenates all seven fields in declaration order; nulls print as null and long condition
	 * texts appear in full.
	 */
	@Override
	public String toString() {
		return "JsonResponseLegalTerms [id=" + id + ", bookingType=" + bookingType + ", calculationMethod="
				+ calculationMethod + ", cancelationTerms=" + cancelationTerms + ", conditions=" + conditions
				+ ", settlementType=" + settlementType + ", reservationDuration=" + reservationDuration + "]";
	}
	
}
