/*
 * Serves the order REST endpoints under api/orders: create, fetch one, list a page, apply an
 * action-based update, delete, and build an order from a checkout token. Every handler reads the
 * authenticated UserDetailsImpl from Spring Security's context and passes it to OrderService along
 * with the request data, while @PreAuthorize decides which roles may call each route. The list
 * route caps the page size at maxPageSize, maps the page content to OrderBatchDto objects and adds
 * a pagination link header built by ControllerUtils. Failures become 400 or 404 responses, usually
 * carrying a MessageResponse body.
 */
package com.galvitro.api.controllers.commerce;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.controllers.payloads.OrderUpdateRequest;
import com.galvitro.api.dto.mappers.CommerceMapStructMapper;
import com.galvitro.api.dto.models.commerce.OrderBatchDto;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.commerce.Order;
import com.galvitro.api.models.core.Meta;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.commerce.OrderService;
import com.galvitro.api.services.exceptions.JdxServiceException;
import com.stripe.model.PaymentIntent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.ws.rs.Consumes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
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

@RestController
@RequestMapping("api/orders")
public class OrdersController {
    /**
     * Injected from jdx.controllers.maxPageSize; getOrders uses it both as the default page size
     * and as the largest size a caller may ask for.
     */
    @Value("${jdx.controllers.maxPageSize}")
    private int maxPageSize;
    @Autowired
    private OrderService orderService;

    private ObjectMapper mapper = new ObjectMapper();
    private static final Logger logger = LoggerFactory.getLogger(OrdersController.class);

    /**
     * Converts the Order entities in a result page into the OrderBatchDto list that getOrders
     * returns in place of the entities.
     */
    @Autowired
    private CommerceMapStructMapper commerceMapStructMapper;

    /**
     * Open to lab directors, patients and admins. Saves the posted order for the caller and
     * returns the saved result as the 200 body.
     */
    @PostMapping
    @Consumes(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')" +
            "|| hasRole('ROLE_PATIENT')" +
            "|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> createNewOrder(@RequestBody Order newOrder) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        try {
            if (newOrder != null) {
                try {
                    // Runs before the order is logged and saved, so whatever it sets on the
                    // order's meta for this user shows up in both the log line and the stored
                    // order.
                    Meta.setMeta(newOrder.getMeta(), userContext);
                    // writeValueAsString can throw JsonProcessingException, which is not a
                    // JdxServiceException, so it skips the inner catch, is printed by the outer
                    // one and ends in the generic 400 at the bottom.
                    logger.info("trying to create a new order: " + mapper.writeValueAsString(newOrder));
                    return ResponseEntity.ok().body(orderService.saveOne(newOrder, userContext));
                } catch (JdxServiceException e) {
                    return ResponseEntity.badRequest().body(new MessageResponse("Cannot create incoming order", 400, new Date(), e.getMessage()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the body is null or a non-service exception occurred. The MessageResponse
        // code field holds 404 while the HTTP status sent is 400.
        return ResponseEntity.badRequest().body(new MessageResponse("Cannot find incoming order", 404, new Date(), "Inbound order object to create was missing or malformed"));
    }

    /**
     * Returns one order by id for lab directors, patients and admins. The optional include
     * parameter names related data to load; it is normalised and passed with the id and user
     * context to the service, and an empty result becomes 404.
     */
    @GetMapping(value = "/{id}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')" +
            "|| hasRole('ROLE_PATIENT')" +
            "|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getOrder(
            @PathVariable("id") String id,
            @RequestParam(name = "include") Optional<String> includeFields
    ) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        boolean patientScope = false;
        logger.info("UserId of security user is " + userContext.getUserId());
        userContext.getUsername();
        List<GrantedAuthority> authorities = (List<GrantedAuthority>)userContext.getAuthorities();
        GrantedAuthority authorityContext = authorities.stream()
                .filter(authority -> authority.getAuthority().equals("ROLE_PATIENT"))
                .findFirst().orElse(null);

        String userAuthority = null;
        if (authorityContext != null) {
            userAuthority = authorityContext.getAuthority();
        }
        if (userAuthority == null || !userAuthority.equals("ROLE_PATIENT")) {
            patientScope = false;
        }

        String iFields = null;
        if (includeFields.isPresent()) {
            iFields = includeFields.get();
        }

        // Splits on commas, lowercases and trims each entry; for example "Kits, Patient " becomes
        // ["kits", "patient"], and a missing parameter yields an empty array rather than null.
        String[] includes = ControllerUtils.extractIncludeFields(iFields);
        Optional<Order> order = orderService.findOneByOrderId(id, includes, userContext);

        if (!order.isPresent()) {
            return ResponseEntity.notFound().build();
        }

        return ResponseEntity.ok().body(order.get());
    }

    /**
     * Lists orders a page at a time for lab directors and admins only. page defaults to 0 and size
     * to maxPageSize; the response body is a list of OrderBatchDto and the link header carries the
     * neighbouring page URLs.
     */
    @GetMapping
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')" +
            "|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getOrders(
        @RequestParam(name = "page") Optional<Integer> pg,
        @RequestParam(name = "size") Optional<Integer> ps,
        @RequestParam(name = "include") Optional<String> includeFields) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        try {

            int page = 0;
            int pageSize = maxPageSize;

            if (pg.isPresent()) {
                page = pg.get();
            }

            if (ps.isPresent()) {
                pageSize = ps.get();
            }

            // Clamps oversized requests: with maxPageSize 50, size=200 becomes 50. Only the upper
            // bound is checked here; a size below 1 or a negative page makes PageRequest.of throw
            // IllegalArgumentException, which the catch turns into a 400.
            if (pageSize > maxPageSize) {
                pageSize = maxPageSize;
            }

            Pageable pageable = PageRequest.of(page, pageSize);

            String iFields = null;
            if (includeFields.isPresent()) {
                iFields = includeFields.get();
            }

            // Same normalisation as ControllerUtils.extractIncludeFields, written inline: "a, B"
            // becomes ["a", "b"]. String.split drops trailing empty pieces but keeps inner ones,
            // so "a,,b" gives ["a", "", "b"].
            String[] includes;
            if (iFields != null) {
                includes = iFields.split(",");
                for (int i = 0; i < includes.length; i++) {
                    String s = includes[i];
                    //lowercase and trim off any leading or trailing whitespaces in the string
                    s = s.toLowerCase(Locale.ROOT);
                    s = s.stripLeading();
                    s = s.stripTrailing();
                    //replace the element in the array
                    includes[i] = s;
                }
            } else {
                includes = new String[]{};
            }

            // A null page from the service falls through to the 404 at the end of the method.
            Page<Order> orders = orderService.findAll(includes, userContext, pageable);
            if (orders != null) {

                List<OrderBatchDto> transitionOrders = commerceMapStructMapper.orderToOrderBatchDtos(orders.getContent());
                // The link header uses the request URI without its query string, plus the page and
                // the clamped size actually used. For page 2 of 5 total pages it holds a page=1
                // link marked previous and a page=3 link marked next; with one or zero total pages
                // the header value is empty.
                return ResponseEntity.ok()
                        .header(
                                "link",
                                ControllerUtils.buildLinkHeader(
                                        ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(),
                                        page,
                                        pageSize,
                                        orders.getTotalPages()
                                )
                        ).body(transitionOrders);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.badRequest().body("Cannot process get request");
        }

        return ResponseEntity.notFound().build();
    }

    /**
     * Applies an action-driven update for lab directors, patients and admins. Both the action and
     * the order inside the request must be present, otherwise a 400 carrying the update-error log
     * code is returned.
     */
    @PatchMapping
    @Consumes(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')" +
            "|| hasRole('ROLE_PATIENT')" +
            "|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody OrderUpdateRequest request) {
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        try {
            if (request != null) {
                if (request.getAction() == null) {
                    return ResponseEntity.badRequest().body(
                            new MessageResponse(
                                    LogCode.RESOURCE_UPDATE_ERROR.label,
                                    LogCode.RESOURCE_UPDATE_ERROR.code,
                                    Calendar.getInstance().getTime(),
                                    "Unable to update Order, action not defined"
                            )
                    );
                }

                if (request.getOrder() == null) {
                    return ResponseEntity.badRequest().body(
                            new MessageResponse(
                                    LogCode.RESOURCE_UPDATE_ERROR.label,
                                    LogCode.RESOURCE_UPDATE_ERROR.code,
                                    Calendar.getInstance().getTime(),
                                    "Unable to update Order, reports not provided"
                            )
                    );
                }

                // UPDATE_SHIPPING is the only handled action; any other action, or a null result
                // from the shipping update, leaves the switch and ends in the generic 400 at the
                // bottom of the method.
                switch (request.getAction()) {
                    case UPDATE_SHIPPING -> {
                        Order resp = orderService.updateOrderFromShipping(request.getOrder(), userContext);
                        if (resp != null) {
                            return ResponseEntity.ok().body(resp);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from the checks or the service becomes a 400 whose MessageResponse
            // uses the create-error log code and appends the exception message.
            logger.info("Exception occurred creating a report:" + e.getMessage());
            e.printStackTrace();
            return ResponseEntity.badRequest().body(
                    new MessageResponse(
                            LogCode.RESOURCE_CREATE_ERROR.label,
                            LogCode.RESOURCE_CREATE_ERROR.code,
                            Calendar.getInstance().getTime(),
                            "Unable to update the order. " + e.getMessage()
                    ));
        }

        // Also reached when the request body itself is null.
        return ResponseEntity.badRequest().body(new MessageResponse("Cannot find incoming order", 404, new Date(), "Inbound order object to create was missing or malformed"));
    }

    /**
     * Deletes the order with the path id for the caller. The service call is not inside a try, so
     * an exception it throws propagates to Spring's own error handling instead of becoming a
     * MessageResponse; success is a 200 with no body.
     */
    @DeleteMapping(value = "/{id}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')" +
            "|| hasRole('ROLE_PATIENT')" +
            "|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> deleteOrder(@PathVariable("id") String id) {
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        boolean patientScope = false;
        logger.info("UserId of security user is " + userContext.getUserId());
        userContext.getUsername();
        List<GrantedAuthority> authorities = (List<GrantedAuthority>)userContext.getAuthorities();
        GrantedAuthority authorityContext = authorities.stream()
                .filter(authority -> authority.getAuthority().equals("ROLE_PATIENT"))
                .findFirst().orElse(null);

        String userAuthority = null;
        if (authorityContext != null) {
            userAuthority = authorityContext.getAuthority();
        }
        if (userAuthority == null || !userAuthority.equals("ROLE_PATIENT")) {
            patientScope = false;
        }

        orderService.deleteOrder(id, userContext);
        return ResponseEntity.ok().build();

    }


    /**
     * Admin-only route that turns the checkout identified by the path token into an order.
     */
    @PostMapping(value = "/tmp/checkoutOrder/{token}")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> createOrderFromCheckout(@PathVariable("token") String token) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        try {
            // The service is given a newly constructed Stripe PaymentIntent rather than one
            // retrieved from Stripe. Any exception becomes a plain-text 400 that echoes the token
            // and the exception message.
            Order order = orderService.saveOneFromCheckout(token, new PaymentIntent(), userContext);
            return ResponseEntity.ok().body(order);
        } catch (Exception e) {
            return ResponseEntity.badRequest().body("Cannot create order from check with token " + token + ", with error: " + e.getMessage());
        }
    }


}
