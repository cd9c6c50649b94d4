package com.galvitro.api.services.lab;

import org.springframework.stereotype.Service;

/**
 * Injected by LaboratoryStatisticsController, which calls nothing on it yet.
 */
@Service
public class LaboratoryReviewStatisticsService {
}
