/*
 * REST handlers under api/fulfillment/providers that fetch one, list, create and delete
 * fulfillment providers, each delegating to FulfillmentProviderService. Every handler first reads
 * the principal from the Spring security context; create and delete hand it to the service. Read
 * handlers turn the optional comma-separated include parameter into a field array, and an absent
 * or empty result becomes a 404.
 */
package com.galvitro.api.controllers.fulfillment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.models.fulfillment.FulfillmentProvider;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;
import com.galvitro.api.services.fulfillment.FulfillmentProviderService;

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
@RequestMapping("api/fulfillment/providers")
public class FulfillmentProviderController {

	@Autowired
	private FulfillmentProviderService fulfillmentProviderService;
	
	private ObjectMapper mapper = new ObjectMapper();
	private static final Logger logger = LoggerFactory.getLogger(FulfillmentProviderController.class);
	
	
	
	/**
	 * Lab directors may also read a single provider, while the other three handlers need
	 * ROLE_ADMIN. The include parameter is an Optional, so Spring treats it as not required and
	 * passes an empty Optional when it is absent.
	 */
	@GetMapping(value = "/{id}")
	@PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> getProvider(@PathVariable("id") String id, @RequestParam("include") Optional<String> includeFields) {
		 // Both casts assume username/password authentication with a UserDetailsImpl principal;
		 // any other type throws ClassCastException here.
		 Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
		 
		 String iFields = null;
		 if (includeFields.isPresent()) {
			 iFields = includeFields.get();
		 }
		 
		String[] includes = ControllerUtils.extractIncludeFields(iFields);
		 
	
		Optional<FulfillmentProvider> provider = fulfillmentProviderService.getProvider(id, includes);
		
		if (!provider.isPresent()) {
			return ResponseEntity.notFound().build();
		}
		
		return ResponseEntity.ok().body(provider.get());
	}
	
	@GetMapping()
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?>  getAllProviders(@RequestParam("include") Optional<String> includeFields){
		
		 Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
	
		 
		 String iFields = null;
		 if (includeFields.isPresent()) {
			 iFields = includeFields.get();
		 }
		 
		 // Each entry is split on commas, lower-cased with Locale.ROOT so the server locale has no
		 // effect, then stripped at both ends; for example "Name, CODE " gives ["name", "code"].
		 String[] includes = null;
		 if (iFields != null) {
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
			 // An absent include parameter yields an empty array rather than null.
			 includes = new String[0];
		 }
		 
		 List<FulfillmentProvider> providers = fulfillmentProviderService.getAllProviders(includes);
		 
		 // A null or empty list is reported as a bodiless 404, never as a 200 with an empty array.
		 if (providers == null || providers.size() == 0) {
			 return ResponseEntity.notFound().build();
		 }
		 
		 return ResponseEntity.ok().body(providers);
	}
	
	@PostMapping
	@Consumes(MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> createNewProvider(@RequestBody FulfillmentProvider provider){
		Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
	
		// Only a JdxServiceException gets its own 400 carrying the service message; any other
		// exception is printed by the outer catch and falls through, as a null body does, to the
		// generic response below.
		try {
			if (provider != null) {
				try {
					return ResponseEntity.ok().body(fulfillmentProviderService.saveProvider(provider, userContext));
				} catch (JdxServiceException e) {
					return ResponseEntity.badRequest().body(new MessageResponse("Cannot create incoming Fulfillment Provider", 400, new Date(), e.getMessage()));
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
	}
	
	return ResponseEntity.badRequest().body(new MessageResponse("Cannot find incoming fulfillment provider",404, new Date(), "Inbound fulfillmentProvider object to create was missing or malformed"));
}
	
	@DeleteMapping(value="/{id}")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> deleteProvider (@PathVariable("id") String id) {
		Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
		if (id != null) {
			fulfillmentProviderService.deleteProviderById(id, userContext); 
		}
		// The service outcome is not checked: the response is an empty 200 whenever
		// deleteProviderById returns normally, and anything it throws propagates.
		return ResponseEntity.ok().build();
	}
	
}
