/*
 * Reads shipping carriers, optionally trimmed to named fields through ServiceUtils.include. It
 * checks and stamps them on save and deletes them by id.
 */
package com.galvitro.api.services.fulfillment;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.fulfillment.ShippingCarrier;
import com.galvitro.api.repositories.ShippingCarrierRepository;
import com.galvitro.api.services.ServiceUtils;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The shipping carriers.
 */
@Service
public class ShippingCarrierService {

    @Autowired
    private ShippingCarrierRepository shippingCarrierRepository;

    public Optional<ShippingCarrier> getCarrier(String id, String[] includes) {
        // An unknown id gives empty; the includes trim the returned copy, never the stored row.
        return shippingCarrierRepository.findById(id).map(carrier -> ServiceUtils.include(carrier, includes));
    }

    public List<ShippingCarrier> getAllCarriers(String[] includes) {
        // Loads every carrier at once, without paging, and trims each one the same way.
        return shippingCarrierRepository.findAll().stream()
                .map(carrier -> ServiceUtils.include(carrier, includes)).collect(Collectors.toList());
    }

    public ShippingCarrier saveCarrier(ShippingCarrier carrier, UserDetailsImpl user) throws JdxServiceException {
        // Null or whitespace-only names are refused before any write.
        if (carrier.getName() == null || carrier.getName().isBlank()) {
            throw new JdxServiceException("A shipping carrier needs a name");
        }
        Meta.setMeta(carrier.getMeta(), user);
        // save serves both insert and update, so a carrier with an existing id is overwritten in
        // full.
        return shippingCarrierRepository.save(carrier);
    }

    public void deleteCarrierById(String id, UserDetailsImpl user) {
        // Looking the row up first makes an unknown id a no-op rather than an exception.
        shippingCarrierRepository.findById(id).ifPresent(shippingCarrierRepository::delete);
    }
}
