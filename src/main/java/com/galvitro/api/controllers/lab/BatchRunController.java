package com.galvitro.api.controllers.lab;

import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.SortType;
import com.galvitro.api.controllers.lab.types.BatchRunSortBy;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.core.types.IntervalType;
import com.galvitro.api.models.laboratory.BatchRun;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.BatchRunService;

import java.util.Calendar;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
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
 * Batch run endpoints under api/labs/batches. Reads allow lab directors and admins; create, update
 * and delete are admin only.
 */
@RestController
@RequestMapping("api/labs/batches" )
public class BatchRunController {
	
	@Value("${jdx.controllers.maxPageSize}")
	private int maxPageSize;
	
	@Autowired
    private BatchRunService batchRunService;
	
	
	private static final Logger logger = LoggerFactory.getLogger(BatchRunController.class);

	/*-----------------------------*
     * -    Get SEQUENCING RUN BATCH            -
     *-----------------------------*/
	
	@GetMapping("/{batchId}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getBatchRun(@PathVariable("batchId")String batchId) {
		
				/**
		    	 * Just make sure that if the caller is providing a principal, that it is correct
		    	 */
		    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
				   	 
				// Both casts assume the security context holds a
				// UsernamePasswordAuthenticationToken whose principal is a UserDetailsImpl. Any
				// other authentication type throws ClassCastException before the lookup runs.
				UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
		    	
		
		    	
				// A null id skips the lookup and gets the same 404 as an id that matches nothing.
				if(batchId != null) {
					Optional<BatchRun> resp = batchRunService.getBatchRun(batchId);
			 		
					if(resp.isPresent()) {
						return ResponseEntity.ok().body(resp.get());
					}
				}
			return ResponseEntity.notFound().build();
			
    }
	
	
	/*-----------------------------*
     * -     SEQUENCING RUN BATCH SEARCH           -
     *-----------------------------*/
	/**
	 * Provides a method to search for conditions and page. Note that if the caller doesn't provide
	 * any search parameters, this will basically switch to a "getall" operation.
	 */
    @GetMapping("")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> search (
    		@RequestParam("page") Optional<Integer> pg, @RequestParam("size") Optional<Integer> ps,@RequestParam("bysequencingrunid") Optional<String> sequencingRunId,
    		@RequestParam("bypipelinerunid") Optional<String> pipelineRunId,
    		@RequestParam("bypipelineversion") Optional<String> pipelineVersion,
    		@RequestParam("bymodelid") Optional<String> modelId,
    		@RequestParam("byreviewed") Optional<Boolean> reviewed,
    		@RequestParam("bylabid") Optional<String> labId,
    		@RequestParam("bylimsid") Optional<String> limsId,
    		@RequestParam("sortby") Optional<BatchRunSortBy> sortBy,
    		@RequestParam("sorttype") Optional<SortType> sortDirection,
    		@RequestParam("condensed") Optional<Boolean> condensed,
    		@RequestParam("interval") Optional<Integer> interval,
    		@RequestParam("units") Optional<IntervalType> units) {
    	
    	/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
    	// Defaults are the first page and the largest allowed page size.
    	int page = 0;
    	int pageSize = this.maxPageSize;
    	
    	if(pg.isPresent()) {
    		page = pg.get();
    	}
    	
    	if(ps.isPresent()) {
    		pageSize = ps.get();
    	}
    	
    	// The requested size is only capped, never raised. For example, size=500 with a maximum of
    	// 100 gives 100. PageRequest.of throws IllegalArgumentException for a page below 0 or a
    	// size below 1, and that exception is not caught here.
    	if(pageSize > this.maxPageSize) { pageSize = this.maxPageSize; }
    	
    	Pageable pageable = PageRequest.of(page, pageSize);
    	
    	
    	/*
    	 * Support for specific duration of results returned if "interval" and "interval type" are provided, the service
    	 * will be instructed to retrieve results that are within the length of time requested
    	 * before now. For example, 1 day, 12 hours, 30 minutes, 5 weeks etc.
    	 * If neither are provided then it's all results.
    	 */
    	
    	Calendar after = null;
    	Optional<Calendar> cal = null;
    	
    	// The window applies only when both interval and units are given. Either one alone leaves
    	// after null, so there is no time bound.
    	if(interval.isPresent() && units.isPresent()) {
			after = Calendar.getInstance();
			
			switch(units.get()) {
    			case SECONDS:after.add(Calendar.SECOND, -interval.get());break;
    			case MINUTES:after.add(Calendar.MINUTE, -interval.get());break;
    			case HOURS:after.add(Calendar.HOUR, -interval.get());break;
    			case DAYS:after.add(Calendar.DAY_OF_MONTH, -interval.get());break;
    			// Weeks are converted to days, so interval=2 with WEEKS moves the cutoff back 14
    			// days.
    			case WEEKS:after.add(Calendar.DAY_OF_MONTH, -(interval.get() * 7));break;
    			// A unit not listed here leaves after at the current time instead of null, so the
    			// search is bounded at now.
    			default:break;
    		}
		}
    	// The service takes an Optional, and empty means no time filter.
    	if(after == null) {
    		cal = Optional.empty();
    	} else {
    		cal = Optional.of(after);
    	}
    	
    	Page<BatchRun> resp = null;
    	
    	//if no search parameters, return all batches
    	if(sequencingRunId.isEmpty() && pipelineRunId.isEmpty() && pipelineVersion.isEmpty() && modelId.isEmpty() && reviewed.isEmpty()
    			&& labId.isEmpty() && limsId.isEmpty() && interval.isEmpty()) {
    		// This unfiltered listing is used only when every filter is absent. Units, sortby and
    		// sorttype do not count as filters; sorting is still passed along. An
    		// interval without units still goes to search, with an empty cutoff.
    		resp = batchRunService.getAllBatches(sortBy, sortDirection, pageable);	
    	} else {
    		// The service takes pipelineRunId before sequencingRunId, the reverse of the request
    		// parameter order.
    		resp = batchRunService.search(pipelineRunId, sequencingRunId, pipelineVersion, modelId, reviewed, labId, limsId, cal, sortBy, sortDirection, pageable);
    		
    	}
		
		if(resp != null ) {
				// Paging headers come from the requested page and size plus the totals from the
				// result. The current page header reads the page number the result actually used.
				return ResponseEntity.ok()
						.header("link", 
								ControllerUtils.buildLinkHeader(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page, pageSize, resp.getTotalPages()))
							.header("X-Jdx-Total-Results", ControllerUtils.buildQueryResultsDataHeader(resp.getTotalElements()))
									.header("X-Jdx-Max-Page-Size", ControllerUtils.buildMaxPageSizeDataheader(this.maxPageSize))
											.header("X-Jdx-Current-Page", ControllerUtils.buildMaxPageSizeDataheader(resp.getPageable().getPageNumber()))
																.body(resp.getContent());
		}
		// Reached only when the service returns null.
		return ResponseEntity.notFound().build();
    }
	
	/*-----------------------------*
     * - SEQUENCING RUN BATCH CREATE       -
     *-----------------------------*/
	
	@PostMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> createBatch(@RequestBody BatchRun batch) {
		
		/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
    	// Any exception is printed and ends in the same 400 as a null result from the service.
    	try {
			//create service
    		BatchRun resp = batchRunService.save(batch, userContext);
			
			
			if(resp != null ) {
				return ResponseEntity.ok().body(resp);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ResponseEntity.badRequest()
				.body(new MessageResponse(LogCode.RESOURCE_CREATE_ERROR.label, LogCode.RESOURCE_CREATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to create a batch Run for code "+ batch.getId()));
		
    }
	
	/*-----------------------------*
     * - SEQUENCING RUN  UPDATE            -
     *-----------------------------*/
	@PatchMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody BatchRun batch) {
		
		/**
    	 * Just make sure that if the caller is providing a principal, that it is correct
    	 */
    	Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
		   	 
		UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
    	
    	try {
			 // Exceptions are printed and fall through to the 400 below, exactly like a null
			 // result.
			 BatchRun resp = batchRunService.update(batch, userContext);
			
			
			if(resp != null ) {
				return ResponseEntity.ok().body(resp);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ResponseEntity.badRequest()
				.body(new MessageResponse(LogCode.RESOURCE_UPDATE_ERROR.label, LogCode.RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update a batch Run for code "+ batch.getId()));
		
    }
	
	/*-----------------------------*
     * - SEQUENCING RUN  DELETE            -
     *-----------------------------*/
	@DeleteMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> delete(@RequestParam("batchId")String batchId) {
		
			/**
			 * Just make sure that if the caller is providing a principal, that it is correct
			 */
			Authentication authentication =  (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
			   	 
			UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
		
			try {
					// Success is reported whenever the service call does not throw. Failures are
					// reported with the RESOURCE_UPDATE_ERROR code and label.
					batchRunService.delete(batchId, userContext);
					
					return ResponseEntity.ok().body("Successfully deleted batch run resource " + batchId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return ResponseEntity.badRequest()
					.body(new MessageResponse(LogCode.RESOURCE_UPDATE_ERROR.label, LogCode.RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to DELETE batch Run for code "+ batchId));
		
	}
}
