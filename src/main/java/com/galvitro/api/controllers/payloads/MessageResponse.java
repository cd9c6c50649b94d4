/*
 * Mutable only at construction: the one-argument form leaves code at 0 and timestamp and details
 * null, while the four-argument form sets every field.
 */
package com.galvitro.api.controllers.payloads;

import java.util.Date;

/**
 * The JSON body of a message or error answer.
 */
public class MessageResponse {

	private String message;
	/**
	 * Stays 0 when the message-only constructor is used.
	 */
	private int code;
	private Date timestamp;
	private String details;

	public MessageResponse(String message) {
		this.message = message;
	}

	public MessageResponse(String message, int code, Date timestamp, String details) {
		this.message = message;
		this.code = code;
		this.timestamp = timestamp;
		this.details = details;
	}

	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public Date getTimestamp() {
		return timestamp;
	}
	public String getDetails() {
		return details;
	}
}
