package com.galvitro.api.controllers.users;

/**
 * Declares an empty public class with no fields, methods or annotations.
 */
public class PatientDetailsController {
}
