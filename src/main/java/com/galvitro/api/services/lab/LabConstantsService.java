/*
 * Keeps the laboratory constants as one stored record. save stores a record only while the table
 * is empty. update overwrites only a record whose id is already stored. get returns every stored
 * record, which under these two rules is at most one.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.models.laboratory.tests.LabConstants;
import com.galvitro.api.repositories.LabConstantsRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The one record of laboratory constants.
 */
@Service
public class LabConstantsService {

    @Autowired
    private LabConstantsRepository labConstantsRepository;

    public List<LabConstants> get() {
        return labConstantsRepository.findAll();
    }

    /**
     * Stores the record, or gives null when one is stored already.
     */
    public LabConstants save(LabConstants constants) {
        // The count is checked before anything else, so a second save returns null even when it
        // carries the id of the stored record.
        if (labConstantsRepository.count() > 0) {
            return null;
        }
        return labConstantsRepository.save(constants);
    }

    /**
     * Saves the record when its id is known; otherwise null.
     */
    public LabConstants update(LabConstants constants) {
        if (!labConstantsRepository.existsById(constants.getId())) {
            return null;
        }
        return labConstantsRepository.save(constants);
    }
}
