/*
 * Reads, lists, stores and deletes sample collection kits through KitRepository. saveKit passes
 * the kit's Meta and the user to Meta.setMeta before storing. updateKit first loads the stored kit
 * and copies its Meta onto the incoming kit, then goes through saveKit, so both writes handle Meta
 * the same way.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.Kit;
import com.galvitro.api.repositories.KitRepository;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Sample collection kits.
 */
@Service
public class KitService {

    @Autowired
    private KitRepository kitRepository;

    public Optional<Kit> getKit(String id) {
        return kitRepository.findById(id);
    }

    public Page<Kit> getAllKits(Pageable pageable) {
        return kitRepository.findAll(pageable);
    }

    /**
     * Several kits can share a sample number, so the lookup gives a list; with no match the
     * derived query gives an empty list.
     */
    public List<Kit> findKitsBySampleNumber(String sampleNumber) {
        return kitRepository.findBySampleNumber(sampleNumber);
    }

    public Kit saveKit(Kit kit, UserDetailsImpl user) {
        Meta.setMeta(kit.getMeta(), user);
        return kitRepository.save(kit);
    }

    /**
     * Saves the kit when its id is known, keeping its creation stamp; otherwise null.
     */
    public Kit updateKit(Kit kit, UserDetailsImpl user) {
        Optional<Kit> stored = kitRepository.findById(kit.getId());
        if (stored.isEmpty()) {
            return null;
        }
        // The incoming kit's own Meta is discarded in favour of the stored one, so a client cannot
        // change it through an update.
        kit.setMeta(stored.get().getMeta());
        return saveKit(kit, user);
    }

    /**
     * Throws EmptyResultDataAccessException for an unknown id.
     */
    public void deleteKit(String id, UserDetailsImpl user) {
        kitRepository.deleteById(id);
    }
}
