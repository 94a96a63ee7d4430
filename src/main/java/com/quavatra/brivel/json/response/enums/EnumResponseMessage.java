/*
 * Fixed set of response outcomes, each pairing a readable message with a numeric code; in the
 * listed constants, success outcomes carry positive codes and failures carry negative ones. Two
 * static lookups map back from a constant name or from a code, and both return null instead of
 * throwing when nothing matches.
 */
package com.quavatra.brivel.json.response.enums;

public enum EnumResponseMessage {

	OK("OK", 1),

	LOGIN_OK("Logged in successfully.", 100), REGISTER_OK("Registered successfully.", 101), UPDATE_OK("User updated successfully.", 102),

	/**
	 * Every constant from here to the end of the list has a negative code, running from -1 to -5
	 * for general faults and from -100 down to -109 for user and data faults.
	 */
	ERROR("ERROR", -1), SERVICE_NOT_AVAILABLE("Service not available.", -2), REMOTE_EXCEPTION("Remote server is not reachable.", -3), INVALID_REQUEST_SYNTAX(
	        "Invalid request syntax.", -4), INVALID_ARGUMENTS("Invalid arguments.", -5), INVALID_USER("Invalid user data.", -100), NO_USER(
	        "User not found.", -101), LOGIN_FAILED("Login failed.", -102), REGISTER_FAILED("Registration failed.", -103), REGISTER_USEREXISTS(
	        "Registration failed. User exists in db.", -104), UPDATE_FAILED("Update failed.", -105), NOT_LOGGED_IN("User not logged in!", -106), ALREADY_LOGGEDIN(
	        "Already logged in.", -107), ALREADY_REGISTERED("Already registered.", -108), EMPTY_LIST("Result is empty. No data to select.", -109);

	private String message;
	private int code;

	private EnumResponseMessage(String message, int code) {
		this.message = message;
		this.code = code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return this.code;
	}

	/**
	 * Matches the constant name, not the message text: "LOGIN_OK" yields LOGIN_OK, but "Logged in
	 * successfully." yields null, and a null argument also yields null.
	 */
	public static EnumResponseMessage fromString(String message) {
		try {
			return EnumResponseMessage.valueOf(message);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code equals the
	 * argument, so 101 gives REGISTER_OK and an unused code such as 0 gives null.
	 */
	public static EnumResponseMessage fromCode(int code) {
		for (EnumResponseMessage message : EnumResponseMessage.values()) {
			if (code == message.getCode()) {
				return message;
			}
		}

		return null;
	}

}
