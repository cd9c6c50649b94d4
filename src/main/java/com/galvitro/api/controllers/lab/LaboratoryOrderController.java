/*
 * Exposes REST endpoints under api/labs/orders to read, list and update laboratory orders, with
 * role checks applied through PreAuthorize before each method runs. Single reads and filtered
 * searches pass straight to LaboratoryOrderService and return what it gives. The unfiltered
 * listing builds a page request, maps the page content to LabOrderBatchDto through the MapStruct
 * mapper, and adds a link header from ControllerUtils for paging. Updates send the body and the
 * authenticated UserDetailsImpl principal to the service.
 */
package com.galvitro.api.controllers.lab;

import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.dto.mappers.LaboratoryMapStructMapper;
import com.galvitro.api.dto.models.laboratory.LabOrderBatchDto;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.laboratory.LaboratoryOrder;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.LaboratoryOrderService;

import java.util.Calendar;
import java.util.List;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("api/labs/orders")
public class LaboratoryOrderController {


    /**
     * Injected from the jdx.controllers.maxPageSize property; find uses it both as the page size
     * when none is given and as the ceiling for any requested size.
     */
    @Value("${jdx.controllers.maxPageSize}")
    private int maxPageSize;

    @Autowired
    private LaboratoryOrderService laboratoryOrderService;

    @Autowired
    private LaboratoryMapStructMapper labMapper;

    private static final Logger logger = LoggerFactory.getLogger(LaboratoryOrderController.class);



    /**
     * Answers 404 both when the service finds nothing and when no id is bound; a found order is
     * returned as the entity itself, not mapped to a DTO.
     */
    @GetMapping("/{labOrderId}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> get(@PathVariable("labOrderId") String labOrderId) {
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();
        if (labOrderId != null) {
            Optional<LaboratoryOrder> order = laboratoryOrderService.getLaboratoryOrder(labOrderId);
            if (order.isPresent()) {
                return ResponseEntity.ok().body(order.get());
            }
        }
        return ResponseEntity.notFound().build();

    }

    /**
     * Each query parameter is an Optional, so any of them may be left out of the request.
     */
    @GetMapping("")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> find(@RequestParam(name = "page") Optional<Integer> pg,
                                  @RequestParam(name = "size") Optional<Integer> ps,
                                  @RequestParam(name = "orderLineItemId") Optional<String> orderLineItemId,
                                  @RequestParam(name = "byTestRunId") Optional<String> testRunId) {
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        int page = 0;

        int pageSize = maxPageSize;

        if (pg.isPresent()) {
            page = pg.get();
        }

        if (ps.isPresent()) {
            pageSize = ps.get();
        }
        // Only an upper bound is applied: with a maximum of 50, size=200 becomes 50 and an absent
        // size is also 50. A size of 0 or a negative page still reaches PageRequest.of, which
        // throws IllegalArgumentException for those values.
        if (pageSize > maxPageSize) {
            pageSize = maxPageSize;

        }

        Pageable pageable = PageRequest.of(page, pageSize);

        // When both filters are given, orderLineItemId wins. Neither filtered branch uses the
        // pageable, and their results are returned without the DTO mapping.
        if (orderLineItemId.isPresent()) {

            return ResponseEntity.ok()
                    .body(laboratoryOrderService.findLaboratoryOrderByOrderLineItemId(orderLineItemId.get()));
        } else if (testRunId.isPresent()) {
            return ResponseEntity.ok().body(laboratoryOrderService.findLaboratoryOrderByTestRunId(testRunId.get()));
        } else {

            Page<LaboratoryOrder> orders = laboratoryOrderService.getAllLabOrders(pageable);

            // Only a null page leads to 404; an empty page still returns 200 with an empty list
            // and a link header.
            if (orders != null) {
                List<LabOrderBatchDto> transitionOrders = labMapper.orderToOrderLabBatchDtos(orders.getContent());

                // The link header is built from the current request URI, the page and the clamped
                // size. For example, 45 orders at size 20 give getTotalPages() of 3.
                return ResponseEntity.ok()
                        .header("link",
                                ControllerUtils.buildLinkHeader(
                                        ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page,
                                        pageSize, orders.getTotalPages()))
                        .body(transitionOrders);
            } else {
                return ResponseEntity.notFound().build();

            }
        }
    }
    /**
     * Only ROLE_ADMIN may update. A null body, a null result from the service, or any exception
     * all end in the same 400 response below.
     */
    @PatchMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody LaboratoryOrder order) {
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        try {
            if (order != null) {

                LaboratoryOrder resp = laboratoryOrderService.update(order,userContext);

                if (resp != null) {
                    return ResponseEntity.ok().body(resp);
                }
            }
        } catch (Exception e) {

            // The exception is printed and not rethrown, so control falls through to the 400
            // response with the RESOURCE_CREATE_ERROR code.
            e.printStackTrace();
        }
        return ResponseEntity.badRequest()
                .body(new MessageResponse(LogCode.RESOURCE_CREATE_ERROR.label, LogCode.RESOURCE_CREATE_ERROR.code,
                        Calendar.getInstance().getTime(), "Unable to create a test run "));

    }

}
