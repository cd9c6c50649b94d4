/*
 * Serves a lab-constants record over GET, POST and PATCH for lab directors or admins, delegating
 * storage to LabConstantsService. GET treats the stored constants as a single record and answers
 * 200 only when the service returns exactly one entry. Create and update both replace the request
 * body with the service's result and answer 400 with an empty body when that result is null. Each
 * handler reads the authenticated principal, but the service calls do not take it.
 */
package com.galvitro.api.controllers.lab;

import com.galvitro.api.models.laboratory.tests.LabConstants;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.LabConstantsService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/labs/constants" )
public class LabConstantsController {
	

	@Autowired
    private LabConstantsService labConstantsService;
	
	private static final Logger logger = LoggerFactory.getLogger(LabConstantsController.class);

	/*-----------------------------*
     * -     GET Lab CONSTANTS      -
     *-----------------------------*/
	
	@GetMapping
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> get() {
		
				/**
		    	 * Just make sure that if the caller is providing a principal, that it is correct
		    	 */
		    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
				   	 
				// If the principal is not a UserDetailsImpl, this cast throws before the service
				// is reached.
				UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
		    	
		
		    	
				List<LabConstants> resp = labConstantsService.get();
		 		
				// A null list, an empty list, or a list of two or more entries all fall through to
				// 404. For example, two stored rows give 404 even though data exists.
				if(resp != null && resp.size() == 1) {					
					// The response body is the single object, not a one-element list.
					return ResponseEntity.ok().body(resp.get(0));
				}
			return ResponseEntity.notFound().build();
			
    }
	
	/*-----------------------------*
     * - CONSTANTS CREATION       -
     *-----------------------------*/
	
	@PostMapping
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> create(@RequestBody LabConstants constants) {
		
		/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
    	// Reassigning the parameter means the response carries the object the service returned,
    	// not the one submitted.
    	constants = labConstantsService.save(constants);
			
			if(constants != null ) {
				return ResponseEntity.ok().body(constants);
			}
		
		// This 400 has no body, so the caller gets no reason for the failure.
		return ResponseEntity.badRequest().build();
			
		
    }
	
	/*-----------------------------*
     * - CONSTANTS UPDATE      -
     *-----------------------------*/
	@PatchMapping
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody LabConstants constants) {
		
    	/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
		// Same pattern as create: the service result replaces the submitted object, and null
		// selects the 400 below.
		constants = labConstantsService.update(constants);
		
		if(constants != null) {
			return ResponseEntity.ok().body(constants);
		}
		
		return ResponseEntity.badRequest().build();
    }
}
