/*
 * Thin pass-through from callers to ProductRepository; only update adds a check, refusing to
 * insert a product whose id is not already stored.
 */
package com.galvitro.api.services.commerce;

import com.galvitro.api.models.commerce.Product;
import com.galvitro.api.repositories.ProductRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The product catalogue.
 */
@Service
public class ProductService {

    @Autowired
    private ProductRepository productRepository;

    public Product create(Product product) {
        return productRepository.save(product);
    }

    public Optional<Product> get(String id) {
        return productRepository.findById(id);
    }

    public List<Product> getAll() {
        return productRepository.findAll();
    }

    /**
     * Saves the product when its id is known; an unknown id changes nothing.
     */
    public void update(Product product) {
        // Checking first keeps save from creating a new product; a null id makes existsById throw
        // IllegalArgumentException.
        if (productRepository.existsById(product.getId())) {
            productRepository.save(product);
        }
    }

    /**
     * Throws EmptyResultDataAccessException for an unknown id.
     */
    public void delete(String id) {
        productRepository.deleteById(id);
    }
}
