package com.galvitro.api.models.commerce.types;

/**
 * Adding a value means updating every place that branches on order type.
 */
public enum OrderType {
	SELF_CREATED, //orders that an end user creates in their own account
	CLINICIAN_CREATED; //orders that a clinician creates on behalf of their patient
}
