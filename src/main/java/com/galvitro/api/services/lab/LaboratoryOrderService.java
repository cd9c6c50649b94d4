/*
 * Looks up laboratory orders by id, by order line item or by test run, and lists them a page at a
 * time. The line-item and test-run lookups return lists because several orders may share either
 * id. update is the only write: it copies just the test run id onto the stored order and passes
 * its Meta to Meta.setMeta before saving.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.LaboratoryOrder;
import com.galvitro.api.repositories.LaboratoryOrderRepository;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Laboratory orders; OrderService makes them, this service reads them and ties them to test runs.
 */
@Service
public class LaboratoryOrderService {

    @Autowired
    private LaboratoryOrderRepository laboratoryOrderRepository;

    public Optional<LaboratoryOrder> getLaboratoryOrder(String id) {
        return laboratoryOrderRepository.findById(id);
    }

    public List<LaboratoryOrder> findLaboratoryOrderByOrderLineItemId(String orderLineItemId) {
        return laboratoryOrderRepository.findByOrderLineItemId(orderLineItemId);
    }

    public List<LaboratoryOrder> findLaboratoryOrderByTestRunId(String testRunId) {
        return laboratoryOrderRepository.findByTestRunId(testRunId);
    }

    public Page<LaboratoryOrder> getAllLabOrders(Pageable pageable) {
        return laboratoryOrderRepository.findAll(pageable);
    }

    /**
     * Stores the test run id on the stored laboratory order; an unknown id gives null.
     */
    public LaboratoryOrder update(LaboratoryOrder order, UserDetailsImpl user) {
        Optional<LaboratoryOrder> stored = laboratoryOrderRepository.findById(order.getId());
        if (stored.isEmpty()) {
            return null;
        }
        // The stored entity is changed rather than the request body. Any other field the caller
        // alters in the body is ignored and the stored value kept.
        LaboratoryOrder updated = stored.get();
        // A null test run id in the body is copied too, which leaves the order with no test run.
        updated.setTestRunId(order.getTestRunId());
        Meta.setMeta(updated.getMeta(), user);
        return laboratoryOrderRepository.save(updated);
    }
}
