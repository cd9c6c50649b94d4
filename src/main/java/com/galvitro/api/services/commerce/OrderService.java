/*
 * saveOne is the single path that persists a new order. It validates the items, fixes the patient
 * for patient callers, gives the items ids, saves the order and writes one LaboratoryOrder per
 * TEST line item, all in one transaction so a failure rolls back both. saveOneFromCheckout builds
 * an order from a stored checkout and hands it to saveOne. Single-order reads, shipping updates
 * and deletes go through findOneByOrderId, whose owner filter limits patients to their own orders.
 */
package com.galvitro.api.services.commerce;

import com.galvitro.api.models.commerce.Checkout;
import com.galvitro.api.models.commerce.Order;
import com.galvitro.api.models.commerce.OrderLineItem;
import com.galvitro.api.models.commerce.types.OrderType;
import com.galvitro.api.models.commerce.types.ProductType;
import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.LaboratoryOrder;
import com.galvitro.api.repositories.CheckoutRepository;
import com.galvitro.api.repositories.LaboratoryOrderRepository;
import com.galvitro.api.repositories.OrderRepository;
import com.galvitro.api.repositories.ProductRepository;
import com.galvitro.api.services.ServiceUtils;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;
import com.stripe.model.PaymentIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Orders, with a laboratory order for every line item of a TEST product. A patient sees and
 * deletes only their own orders.
 */
@Service
public class OrderService {

    @Autowired
    private OrderRepository orderRepository;
    @Autowired
    private CheckoutRepository checkoutRepository;
    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private LaboratoryOrderRepository laboratoryOrderRepository;

    @Transactional
    public Order saveOne(Order order, UserDetailsImpl user) throws JdxServiceException {
        // Checked before anything is written, so an order without items leaves no rows.
        if (order.getItems() == null || order.getItems().isEmpty()) {
            throw new JdxServiceException("An order needs one or more line items");
        }
        // A patient's order always carries the caller's id, overwriting any patientId in the
        // payload; other roles keep the patientId they send.
        if (isPatient(user)) {
            order.setPatientId(user.getUserId());
        }
        for (OrderLineItem item : order.getItems()) {
            // Ids are set before saving because each LaboratoryOrder below stores its line item's
            // id; items that already have an id keep it.
            if (item.getId() == null) {
                item.setId(UUID.randomUUID().toString());
            }
        }
        Meta.setMeta(order.getMeta(), user);
        // The saved instance is used from here on so that its id is available as the laboratory
        // orders' orderId.
        Order saved = orderRepository.save(order);
        for (OrderLineItem item : saved.getItems()) {
            // One laboratory order per TEST line item, whatever the quantity, and none for an
            // unknown product id. Example: a TEST product ×2 plus a non-TEST product ×1 gives a
            // single LaboratoryOrder.
            if (productRepository.findById(item.getProductId()).filter(p -> p.getType() == ProductType.TEST).isPresent()) {
                LaboratoryOrder labOrder = new LaboratoryOrder();
                labOrder.setOrderId(saved.getId());
                labOrder.setOrderLineItemId(item.getId());
                labOrder.setProductId(item.getProductId());
                // Taken from the saved order, which for patient callers already holds the caller's
                // id.
                labOrder.setPatientId(saved.getPatientId());
                Meta.setMeta(labOrder.getMeta(), user);
                laboratoryOrderRepository.save(labOrder);
            }
        }
        return saved;
    }

    /**
     * Makes the caller's order from the items of the checkout with that token.
     */
    @Transactional
    public Order saveOneFromCheckout(String token, PaymentIntent paymentIntent, UserDetailsImpl user) throws JdxServiceException {
        // An unknown token stops with JdxServiceException before any order is built.
        Checkout checkout = checkoutRepository.findByToken(token)
                .orElseThrow(() -> new JdxServiceException("No checkout has the token " + token));
        Order order = new Order();
        // The caller becomes the patient whatever their role, unlike saveOne, which forces this
        // only for patients.
        order.setPatientId(user.getUserId());
        order.setType(OrderType.SELF_CREATED);
        order.setCheckoutToken(token);
        order.setPaymentIntentId(paymentIntent.getId());
        List<OrderLineItem> items = new ArrayList<>();
        // Only product id and quantity are copied into new items without ids, so saveOne gives
        // them fresh ids and the checkout's own items stay untouched.
        for (OrderLineItem checkoutItem : checkout.getItems()) {
            OrderLineItem item = new OrderLineItem();
            item.setProductId(checkoutItem.getProductId());
            item.setQuantity(checkoutItem.getQuantity());
            items.add(item);
        }
        order.setItems(items);
        // A checkout with an empty item list fails in saveOne's item check.
        return saveOne(order, user);
    }

    public Optional<Order> findOneByOrderId(String id, String[] includes, UserDetailsImpl user) {
        // Non-patients see any order. A patient gets empty for an order with a different or null
        // patientId, the same result as for an unknown id.
        return orderRepository.findById(id)
                .filter(order -> !isPatient(user) || user.getUserId().equals(order.getPatientId()))
                .map(order -> ServiceUtils.include(order, includes));
    }

    public Page<Order> findAll(String[] includes, UserDetailsImpl user, Pageable pageable) {
        // Applies the includes to each order on the page; the page metadata stays as the
        // repository returned it.
        return orderRepository.findAll(pageable).map(order -> ServiceUtils.include(order, includes));
    }

    /**
     * Copies the shipping fields onto the stored order; an unknown id, or another patient's order, gives null.
     */
    public Order updateOrderFromShipping(Order order, UserDetailsImpl user) {
        // Passing no includes keeps the full stored entity, so the fields not copied below are
        // saved unchanged.
        Optional<Order> stored = findOneByOrderId(order.getId(), new String[0], user);
        if (stored.isEmpty()) {
            return null;
        }
        Order updated = stored.get();
        // Only these three fields come from the payload; items, patient and payment stay as
        // stored.
        updated.setShippingCarrierId(order.getShippingCarrierId());
        updated.setFulfillmentProviderId(order.getFulfillmentProviderId());
        updated.setTrackingNumber(order.getTrackingNumber());
        Meta.setMeta(updated.getMeta(), user);
        return orderRepository.save(updated);
    }

    public void deleteOrder(String id, UserDetailsImpl user) {
        // Does nothing for an unknown id or someone else's order, so callers cannot tell the two
        // cases apart.
        findOneByOrderId(id, new String[0], user).ifPresent(orderRepository::delete);
    }

    private boolean isPatient(UserDetailsImpl user) {
        // Exact, case-sensitive match on ROLE_PATIENT; a caller holding it alongside other roles
        // is still treated as a patient.
        return user.getAuthorities().stream().anyMatch(authority -> authority.getAuthority().equals("ROLE_PATIENT"));
    }
}
