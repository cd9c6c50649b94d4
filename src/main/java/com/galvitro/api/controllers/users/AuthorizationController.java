/*
 * Exposes three POST endpoints under api/oauth2 that pass an ID token, a refresh token, or a
 * client id and secret to AuthorizationService to get tokens. Each endpoint returns 200 with the
 * service's JwtResponse, or with an OAuth2TokenDTO built from it, when the response is non-null.
 * It returns 400 with a MessageResponse when the response is null or the call throws.
 */
package com.galvitro.api.controllers.users;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.payloads.ClientCredentialsPayload;
import com.galvitro.api.controllers.payloads.IDTokenObject;
import com.galvitro.api.controllers.payloads.JwtResponse;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.controllers.payloads.OAuth2TokenDTO;
import com.galvitro.api.controllers.payloads.TokenRefreshRequest;
import com.galvitro.api.security.types.OAuthTokenType;
import com.galvitro.api.services.auth.AuthorizationService;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.proc.BadJOSEException;

import java.text.ParseException;
import java.util.Date;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="api/oauth2")
public class AuthorizationController {
	 
	@Autowired
	private AuthorizationService authorizationService;
	
	private ObjectMapper mapper = new ObjectMapper();
	
	

	@PostMapping("/authorize")
	public ResponseEntity<?> authorize(@RequestBody IDTokenObject idObject) throws BadJOSEException, ParseException, JOSEException {
		
		// A null JwtResponse and a thrown exception both end at the same 400 reply with code 100
		// below; on an exception the security context is cleared first, so no authentication set
		// during the failed call remains on this thread.
		try {
			JwtResponse response = authorizationService.authorize(idObject);
			if(response!=null) {
				return ResponseEntity.ok(response);
			}
		}
		catch(Exception e) {
			SecurityContextHolder.clearContext();
			ResponseEntity.badRequest().body(new MessageResponse("Cannot authorize user for an access token", 100, new Date() ,"Error processing inbound ID Token from authentication provider."));
		}
		
		return ResponseEntity.badRequest().body(new MessageResponse("Cannot authorize user for an access token", 100, new Date() ,"Error processing inbound ID Token from authentication provider."));
	}
	
	@PostMapping("/refreshtoken")
	public ResponseEntity<?> refreshtoken(@Valid @RequestBody TokenRefreshRequest request) {
		
		// The body has already passed @Valid checks before this runs; any exception is printed and
		// mapped to 400, as is a null response.
		try {
			JwtResponse response = authorizationService.refreshToken(request.getRefreshToken());
			if(response != null) {
				return ResponseEntity.ok().body(response);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return ResponseEntity.badRequest().body(new MessageResponse("Cannot process the refreshToken request"));
		}
		return ResponseEntity.badRequest().body(new MessageResponse("Cannot process the refreshToken request"));
		
	}
	
	@PostMapping("/token")
	public ResponseEntity<?> authorizeCredentials(@Valid @RequestBody ClientCredentialsPayload credentials) {
		
		try {
			// If the client id or secret is missing, the service call is skipped and control falls
			// through to the plain 400 at the end.
			if(credentials!=null && credentials.getClientId() != null && credentials.getClientSecret() != null) {
				JwtResponse response = authorizationService.clientCredentials(credentials.getClientId(),credentials.getClientSecret());
				if(response != null) {
					
					OAuth2TokenDTO tokenDTO = new OAuth2TokenDTO();
					tokenDTO.setAccessToken(response.getAccessToken());
					tokenDTO.setRefreshToken(response.getRefreshToken());
					tokenDTO.setExpiresIn(response.getExpiresIn());
					// The token's roles are copied into the scope array, so an empty role list
					// gives an empty scope.
					tokenDTO.setScope(response.getRoles().toArray(new String[0]));
					tokenDTO.setTokenType(OAuthTokenType.Bearer);
					
					// no-store keeps caches from saving the token response.
					return ResponseEntity.ok().header("Cache-Control", "no-store").body(tokenDTO);
				}
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
			// Here the exception message is appended directly after the fixed text.
			return ResponseEntity.badRequest().body(new MessageResponse("Cannot process authorize client credentials" + e.getMessage()));
		}
		return ResponseEntity.badRequest().body(new MessageResponse("Cannot process authorize client credentials"));
		
	}
	
	
	
}
