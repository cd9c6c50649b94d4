/*
 * REST handlers under api/fulfillment/shipping/carriers that fetch one, list, create and delete
 * shipping carriers through ShippingCarrierService. Each handler first casts the security
 * context's authentication to get the user details, which create and delete pass on to the
 * service. Reads turn an optional include list into a field array before the lookup and answer 404
 * when nothing comes back; create wraps service failures in a MessageResponse with status 400.
 */
package com.galvitro.api.controllers.fulfillment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.models.fulfillment.ShippingCarrier;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;
import com.galvitro.api.services.fulfillment.ShippingCarrierService;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.ws.rs.Consumes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/fulfillment/shipping/carriers")
public class ShippingCarrierController {

	@Autowired
	private ShippingCarrierService shippingCarrierService;
	
	private ObjectMapper mapper = new ObjectMapper();
	private static final Logger logger = LoggerFactory.getLogger(ShippingCarrierController.class);
	
	/**
	 * Readable by lab directors or admins; the rest of this controller needs ROLE_ADMIN. Wrapping
	 * include in Optional makes the parameter not required.
	 */
	@GetMapping(value = "/{id}")
	@PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> getCarrier(@PathVariable("id") String id, @RequestParam("include") Optional<String> includeFields) {
		 // Throws ClassCastException unless the authentication is a
		 // UsernamePasswordAuthenticationToken whose principal is a UserDetailsImpl.
		 Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
		 
		 String iFields = null;
		 if (includeFields.isPresent()) {
			 iFields = includeFields.get();
		 }
		 
		// When include is absent a null string is handed to ControllerUtils, which decides the
		// field array.
		String[] includes = ControllerUtils.extractIncludeFields(iFields);
		 
	
		Optional<ShippingCarrier> carrier = shippingCarrierService.getCarrier(id, includes);
		
		if (!carrier.isPresent()) {
			return ResponseEntity.notFound().build();
		}
		
		return ResponseEntity.ok().body(carrier.get());
	}
	
	@GetMapping()
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?>  getAllCarriers(@RequestParam("include") Optional<String> includeFields){
		
		 Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
	
		 
		 String iFields = null;
		 if (includeFields.isPresent()) {
			 iFields = includeFields.get();
		 }
		 
		 String[] includes = null;
		 if (iFields != null) {
				// Splits on commas, then lower-cases each entry with Locale.ROOT and strips
				// surrounding whitespace, so " Name ,SCAC" becomes ["name", "scac"]; a doubled
				// comma leaves an empty string entry.
				includes = iFields.split(",");
			for (int i = 0; i < includes.length; i++) {
				String s = includes[i];
				s = s.toLowerCase(Locale.ROOT);
				s = s.stripLeading();
				s = s.stripTrailing();
				includes[i] = s;
				}
		 }
		 else {
			 // With no include parameter the service gets an empty array, not null.
			 includes = new String[0];
		 }
		 
		 List<ShippingCarrier> carriers = shippingCarrierService.getAllCarriers(includes);
		 
		 // A null or empty list gives a bodiless 404 rather than an empty 200.
		 if (carriers == null || carriers.size() == 0) {
			 return ResponseEntity.notFound().build();
		 }
		 
		 return ResponseEntity.ok().body(carriers);
	}
	
	@PostMapping
	@Consumes(MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> createNewCarrier(@RequestBody ShippingCarrier carrier){
		Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
	
		// A JdxServiceException from saveCarrier returns 400 with the service message; any other
		// exception is printed by the outer catch and, like a null body, falls through to the
		// generic missing-or-malformed response.
		try {
			if (carrier != null) {
				try {
					return ResponseEntity.ok().body(shippingCarrierService.saveCarrier(carrier, userContext));
				} catch (JdxServiceException e) {
					return ResponseEntity.badRequest().body(new MessageResponse("Cannot create incoming Shipping Carrier", 400, new Date(), e.getMessage()));
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
	}
	
	return ResponseEntity.badRequest().body(new MessageResponse("Cannot create incoming shipping carrier",404, new Date(), "Inbound shippingCarrier object to create was missing or malformed"));
	
	}
	
	@DeleteMapping(value="/{id}")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> deleteCarrier (@PathVariable("id") String id) {
		Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
		if (id != null) {
			shippingCarrierService.deleteCarrierById(id, userContext); 
		}
		// The response is an empty 200 once deleteCarrierById returns; its outcome is not
		// inspected and any exception it throws propagates.
		return ResponseEntity.ok().build();
	}
	
}
