/*
 * Keeps one statistics record per laboratory. It looks up the stored record for the lab id and,
 * when one exists, gives the incoming figures that record's id and Meta. The save then overwrites
 * the record instead of adding a row.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.LaboratoryStatistics;
import com.galvitro.api.repositories.LaboratoryStatisticsRepository;
import com.galvitro.api.services.auth.UserDetailsImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * One statistics record per laboratory.
 */
@Service
public class LaboratoryStatisticsService {

    @Autowired
    private LaboratoryStatisticsRepository laboratoryStatisticsRepository;

    /**
     * Stores the figures as the laboratory's record, replacing its earlier one but keeping its
     * creation stamp.
     */
    public LaboratoryStatistics updateLaboratoryStatistics(String labId, LaboratoryStatistics stats, UserDetailsImpl user) {
        // labId is used only for this lookup and is never written onto stats. When no record
        // exists, stats keeps whatever id it arrived with.
        laboratoryStatisticsRepository.findFirstByLaboratoryId(labId).ifPresent(stored -> {
            stats.setId(stored.getId());
            stats.setMeta(stored.getMeta());
        });
        Meta.setMeta(stats.getMeta(), user);
        return laboratoryStatisticsRepository.save(stats);
    }
}
