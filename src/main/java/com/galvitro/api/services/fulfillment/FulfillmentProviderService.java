/*
 * Reads fulfillment providers, optionally trimmed to named fields through ServiceUtils.include. It
 * checks and stamps them on save and deletes them by id.
 */
package com.galvitro.api.services.fulfillment;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.fulfillment.FulfillmentProvider;
import com.galvitro.api.repositories.FulfillmentProviderRepository;
import com.galvitro.api.services.ServiceUtils;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.exceptions.JdxServiceException;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The fulfillment providers.
 */
@Service
public class FulfillmentProviderService {

    @Autowired
    private FulfillmentProviderRepository fulfillmentProviderRepository;

    public Optional<FulfillmentProvider> getProvider(String id, String[] includes) {
        // An unknown id gives empty; the includes trim the returned copy, never the stored row.
        return fulfillmentProviderRepository.findById(id).map(provider -> ServiceUtils.include(provider, includes));
    }

    public List<FulfillmentProvider> getAllProviders(String[] includes) {
        // Loads every provider at once, without paging, and trims each one the same way.
        return fulfillmentProviderRepository.findAll().stream()
                .map(provider -> ServiceUtils.include(provider, includes)).collect(Collectors.toList());
    }

    public FulfillmentProvider saveProvider(FulfillmentProvider provider, UserDetailsImpl user) throws JdxServiceException {
        // Null or whitespace-only names are refused before any write.
        if (provider.getName() == null || provider.getName().isBlank()) {
            throw new JdxServiceException("A fulfillment provider needs a name");
        }
        // save serves both insert and update, so a provider with an existing id is overwritten in
        // full.
        Meta.setMeta(provider.getMeta(), user);
        return fulfillmentProviderRepository.save(provider);
    }

    public void deleteProviderById(String id, UserDetailsImpl user) {
        // Looking the row up first makes an unknown id a no-op rather than an exception.
        fulfillmentProviderRepository.findById(id).ifPresent(fulfillmentProviderRepository::delete);
    }
}
