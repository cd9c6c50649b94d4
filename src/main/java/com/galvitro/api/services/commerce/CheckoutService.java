/*
 * Builds Checkout rows from a request's items, looking up each Product to total the price. Each is
 * saved under a random token that OrderService later uses to turn the basket into an order. Update
 * and delete work on stored checkouts by id.
 */
package com.galvitro.api.services.commerce;

import com.galvitro.api.controllers.payloads.CheckoutRequestPayload;
import com.galvitro.api.models.commerce.Checkout;
import com.galvitro.api.models.commerce.OrderLineItem;
import com.galvitro.api.models.commerce.Product;
import com.galvitro.api.models.core.Meta;
import com.galvitro.api.repositories.CheckoutRepository;
import com.galvitro.api.repositories.ProductRepository;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Prices baskets of line items and keeps them under a token until an order is made.
 */
@Service
public class CheckoutService {

    @Autowired
    private CheckoutRepository checkoutRepository;
    @Autowired
    private ProductRepository productRepository;

    /**
     * Makes a checkout with a new token, totalling price times quantity; no items or an unknown
     * product gives null.
     */
    public Checkout create(CheckoutRequestPayload request, UserDetailsImpl user) {
        // Only a null list is refused; an empty list gives a checkout with a zero total.
        if (request.getItems() == null) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (OrderLineItem item : request.getItems()) {
            // One lookup per line item; the first unknown product id ends the loop with null, and
            // nothing is saved.
            Optional<Product> product = productRepository.findById(item.getProductId());
            if (product.isEmpty()) {
                return null;
            }
            // Example: price 25.00 and quantity 3 add 75.00 to the total; BigDecimal keeps the sum
            // exact.
            total = total.add(product.get().getPrice().multiply(BigDecimal.valueOf(item.getQuantity())));
        }
        Checkout checkout = new Checkout();
        // Random token independent of the row id; find and OrderService.saveOneFromCheckout look
        // checkouts up by it.
        checkout.setToken(UUID.randomUUID().toString());
        checkout.setItems(request.getItems());
        checkout.setTotal(total);
        Meta.setMeta(checkout.getMeta(), user);
        return checkoutRepository.save(checkout);
    }

    public Optional<Checkout> get(String id) {
        return checkoutRepository.findById(id);
    }

    public Optional<Checkout> find(Optional<String> token) {
        return token.flatMap(checkoutRepository::findByToken);
    }

    /**
     * Saves the checkout when its id is known, keeping its creation stamp; otherwise null.
     */
    public Checkout update(Checkout checkout, UserDetailsImpl user) {
        // A null id makes findById throw IllegalArgumentException.
        Optional<Checkout> stored = checkoutRepository.findById(checkout.getId());
        if (stored.isEmpty()) {
            return null;
        }
        // The incoming meta is dropped in favour of the stored one, so Meta.setMeta works on the
        // record's own stamps. Items and total are saved as sent and the total is not
        // recalculated.
        checkout.setMeta(stored.get().getMeta());
        Meta.setMeta(checkout.getMeta(), user);
        return checkoutRepository.save(checkout);
    }

    public void delete(String id) {
        checkoutRepository.deleteById(id);
    }
}
