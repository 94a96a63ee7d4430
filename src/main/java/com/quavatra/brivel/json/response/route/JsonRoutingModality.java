/*
 * Serializable result of a modality lookup: a success flag, lists of availableMots and
 * electricCars strings, and an error message. The fields are independent, and no code here checks
 * whether errorMessage agrees with success.
 */
package com.quavatra.brivel.json.response.route;

import java.io.Serializable;
import java.util.List;

public class JsonRoutingModality implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The Boolean is boxed and stays null until set, so readers must handle three states rather
	 * than two.
	 */
	private Boolean success;
	private List<String> availableMots;
	private List<String> electricCars;
	private String errorMessage;

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Boolean getSuccess() {
		return this.success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public List<String> getAvailableMots() {
		return this.availableMots;
	}

	public void setAvailableMots(List<String> availableMots) {
		this.availableMots = availableMots;
	}

	public List<String> getElectricCars() {
		return this.electricCars;
	}

	public void setElectricCars(List<String> electricCars) {
		this.electricCars = electricCars;
	}

	@Override
	public String toString() {
		return "JsonRoutingModality{" + "success=" + this.success + ", availableMots=" + this.availableMots + ", electricCars=" + this.electricCars + ", errorMessage='" + this.errorMessage + '\'' + '}';
	}

}
