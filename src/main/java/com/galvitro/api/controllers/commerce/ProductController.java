/*
 * Provides admin-only REST endpoints under api/products for creating, reading, listing, updating
 * and deleting products, each a thin call into ProductService. No user context is read or passed
 * to the service. Outcomes map to 200 with the product data, 400 for a null create result or
 * missing update body, and 404 for a missing product or an empty product list.
 */
package com.galvitro.api.controllers.commerce;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.models.commerce.Product;
import com.galvitro.api.services.commerce.ProductService;

import java.util.List;
import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for product resources.
 */
@RestController
@RequestMapping("api/products")
public class ProductController {

    @Autowired
    private ProductService productService;

    private ObjectMapper mapper = new ObjectMapper();
    private static final Logger logger = LoggerFactory.getLogger(ProductController.class);

    @PostMapping
    @Consumes(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> create(@RequestBody Product newProduct) {
        // A null return from the service is treated as a failed create and becomes an empty 400.
        Product product = productService.create(newProduct);
        if (product != null) {
            return ResponseEntity.ok().body(product);
        }
        return ResponseEntity.badRequest().build();
    }

    @GetMapping(value = "/{productId}")
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getOne(@PathVariable("productId") String productId) {
        // An empty Optional from the service gives 404 with no body.
        Optional<Product> product = productService.get(productId);
        if (product.isPresent()) {
            return ResponseEntity.ok().body(product.get());
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getAll() {
        // Both a null list and an empty list are answered with 404 rather than 200 with an empty
        // array.
        List<Product> products = productService.getAll();
        if (products != null && products.size() > 0) {
            return ResponseEntity.ok().body(products);
        }
        return ResponseEntity.notFound().build();
    }

    @PatchMapping
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody Product product) {
        // The response body is the product exactly as it arrived in the request, since the
        // service's return value is not read. A missing body gives 400, and that check runs after
        // the service call.
        productService.update(product);
        if (product != null) {
            return ResponseEntity.ok().body(product);
        }
        return ResponseEntity.badRequest().build();
    }

    @DeleteMapping(value = "/{productId}")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> delete(@PathVariable("productId") String productId) {
        // Any exception from the service is logged and becomes a 400 with no body. Success returns
        // plain text, not JSON.
        try {
            productService.delete(productId);
            return ResponseEntity.ok().body("Successfully deleted product with id " + productId);
        } catch( Exception e) {
            logger.error("Unable to delete product " + productId, e);
            return ResponseEntity.badRequest().build();
        }
    }



}
