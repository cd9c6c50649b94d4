/*
 * Serves admin-only read endpoints that pass SCA reference data and cutoff values from
 * AnalyticsDataService straight through as JSON bodies. Only the reference-data endpoint catches
 * exceptions and turns them into a 400; the cutoff endpoints return whatever the service gives
 * with a 200.
 */
package com.galvitro.api.controllers.lab;

import com.galvitro.api.services.infra.AWSS3Service;
import com.galvitro.api.services.lab.AnalyticsDataService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/labs/analytics" )
public class AnalyticsDataController {
	
	@Autowired
    private AnalyticsDataService analyticsService;
	
	@Autowired
    private AWSS3Service awss3Service;
	
	private static final Logger logger = LoggerFactory.getLogger(AnalyticsDataController.class);
	
	@GetMapping("/data/sca-ref")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getScaReferenceData() {
		
		try {
	        // The false argument is fixed here, so callers of this endpoint cannot choose the
	        // other mode.
	        List<String> lines = analyticsService.getScaReferenceData(false);
	        return ResponseEntity.ok().body(lines);
	        
		 } catch (Exception e) {  
			 // Any exception becomes a 400 whose text is this prefix plus the exception message. A
			 // null message yields the prefix followed by "null".
			 return ResponseEntity.badRequest().body("Cannot stream SCA reference data: " + e.getMessage());
		 }
			
    }

	@GetMapping("/data/sca-cutoffs")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getFetalSexSCACutoffs() {
		
		// Without a try block, a service exception leaves this method uncaught rather than
		// becoming a 400.
		return ResponseEntity.ok().body(analyticsService.getScaCutoffs());
		
    }
	
	@GetMapping("/data/female-sca-cutoffs")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getFemaleSCACutoffs() {
		
		return ResponseEntity.ok().body(analyticsService.getFemaleScaCutoffs());
		
    }
	
	@GetMapping("/data/male-sca-cutoffs")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getMaleSCACutoffs() {
		
		return ResponseEntity.ok().body(analyticsService.getMaleScaCutoffs());
		
    }
	
}
