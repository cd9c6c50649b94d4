/*
 * Admin-only endpoint that asks AWSS3Service for a signed URL string for one bucket and object,
 * and returns it as the plain response body. The principal is taken from the security context, but
 * the service call does not receive it.
 */
package com.galvitro.api.controllers.infra;

import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;
import com.galvitro.api.services.infra.AWSS3Service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/infra")
public class AWSServicesController {
	
	@Autowired
	private AWSS3Service awss3Service;
	
	
	/**
	 * Both bucket and object are plain required request parameters, so Spring rejects a request
	 * missing either before this method runs.
	 */
	@GetMapping(path="/aws/s3/token")
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	public ResponseEntity<?> getS3TokenForObject(@RequestParam("bucket") String bucketName,@RequestParam("object") String object) {
		 // The casts throw ClassCastException unless the context holds username/password
		 // authentication with a UserDetailsImpl principal.
		 Authentication auth = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
		 UserDetailsImpl userContext = (UserDetailsImpl) auth.getPrincipal();
	
		 try {
				String signedUrl = awss3Service.getPresignedUrl(bucketName, object);
				return ResponseEntity.ok().body(signedUrl);
			} catch (JdxServiceException e) {
				e.printStackTrace();
				return ResponseEntity.badRequest().body(e.getMessage());
			
		 	}
		}
	}
