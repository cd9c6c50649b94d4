package com.galvitro.api.controllers.lab;

import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.laboratory.Kit;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.KitService;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Kit endpoints under api/labs/kits. Reads allow lab directors and admins; create, update and
 * delete are admin only.
 */
@RestController
@RequestMapping("api/labs/kits" )
public class KitController {
	
	@Value("${jdx.controllers.maxPageSize}")
	private int maxPageSize;
	
	@Autowired
    private KitService kitService;
	
	private static final Logger logger = LoggerFactory.getLogger(KitController.class);

	/*-----------------------------*
     * -     Get Specific Kit      -
     *-----------------------------*/
	
	@GetMapping("/{kitId}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getKit(@PathVariable("kitId")String kitId) {
		
				/**
		    	 * Just make sure that if the caller is providing a principal, that it is correct
		    	 */
		    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
				   	 
				// Assumes the principal is a UserDetailsImpl inside a
				// UsernamePasswordAuthenticationToken, otherwise ClassCastException.
				UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
		    	
		
		    	
				// A null id gets the same 404 as an unknown id.
				if(kitId != null) {
					Optional<Kit> resp = kitService.getKit(kitId);
			 		
					if(resp.isPresent()) {
						return ResponseEntity.ok().body(resp.get());
					}
				}
			return ResponseEntity.notFound().build();
			
    }
	
	
	/*-----------------------------*
     * -     getALL Kits      -
     *-----------------------------*/
	@GetMapping("")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getAllKits(@RequestParam("page") Optional<Integer> pg, @RequestParam("size") Optional<Integer> ps,@RequestParam("bySampleNumber") Optional<String> sampleNumber) {
		
    	
    	/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
		try {
			int page = 0;
	    	int pageSize = this.maxPageSize;
	    	
	    	if(pg.isPresent()) {
	    		page = pg.get();
	    	}
	    	
	    	if(ps.isPresent()) {
	    		pageSize = ps.get();
	    	}
	    	
	    	// The requested size is capped at maxPageSize but never raised.
	    	if(pageSize > this.maxPageSize) { pageSize = this.maxPageSize; }
	    	
	    	// if searching by sample number, return Kits that matches sample number or List of match 
	    	if(sampleNumber.isPresent()) {
	    		// When no kit matches the sample number, the list is empty. Only a null result falls
	    		// through to the paged listing of all kits.
	    		List<Kit> kits = this.kitService.findKitsBySampleNumber(sampleNumber.get());
	    		if(kits != null) {
	    			return ResponseEntity.ok().body(kits);
	    		}
	    	}
	    	
	    	Page<Kit> resp = kitService.getAllKits(PageRequest.of(page, pageSize));
	        
			
			// The link header is added only when more than one kit exists in total. With zero or
			// one kit, the body is returned without paging headers.
			if(resp.getTotalElements() > 1 ) {
				return ResponseEntity.ok()
						.header("link", 
								ControllerUtils.buildLinkHeader(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page, pageSize, resp.getTotalPages()))
						.body(resp.toList());
			} else {
				return ResponseEntity.ok().body(resp.toList());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure, including an invalid page or size rejected by PageRequest.of, becomes a
			// 400 with an empty body.
			return ResponseEntity.badRequest().build();
		}
    }
	
	
	/*-----------------------------*
     * -     KIT CREATION       -
     *-----------------------------*/
	
	@PostMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> createKit(@RequestBody Kit kit) {
		
		/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
    	// Exceptions are logged and end in the same 400 as a null result.
    	try {
			//create service
			 Kit resp = kitService.saveKit(kit, userContext);
			
			
			if(resp != null ) {
				return ResponseEntity.ok().body(resp);
			}
		} catch (Exception e) {
			logger.error("Unable to create a Kit", e);
		}
		
		return ResponseEntity.badRequest()
				.body(new MessageResponse(LogCode.RESOURCE_CREATE_ERROR.label, LogCode.RESOURCE_CREATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to create a Kit for code "+ kit.getId()));
			
		
    }
	
	/*-----------------------------*
     * -     KIT UPDATE      -
     *-----------------------------*/
	@PatchMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> updateKit(@RequestBody Kit kit) {
		
    	/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
		// Nothing is caught here, so service exceptions propagate to the framework. Only a null
		// result gives the 400.
		Kit resp = kitService.updateKit(kit,userContext);
		
		if(resp != null) {
			return ResponseEntity.ok().body(resp);
		}
		
		return ResponseEntity.badRequest().body("Cannot update kit");
    }
	
	/*-----------------------------*
     * -     KIT DELETE     -
     *-----------------------------*/
	@DeleteMapping("/{kitId}")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> deleteKit(@PathVariable("kitId") String kitId) {
		
    	/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
		try {
			// The delete counts as successful whenever the service call does not throw.
			kitService.deleteKit(kitId,userContext);
		} catch(Exception e) {
			return ResponseEntity.badRequest().body("Cannot delete kit");
		}
		
		return ResponseEntity.ok().body(new MessageResponse("Deleted Kit " + kitId, LogCode.RESOURCE_DELETE.code, Calendar.getInstance().getTime(), "Deletion of Kit was successful"));
    }
	
}
