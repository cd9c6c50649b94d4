/*
 * MapStruct generates a Spring bean from this interface; each list method maps element by element,
 * copying properties whose names match on both sides.
 */
package com.galvitro.api.dto.mappers;

import com.galvitro.api.dto.models.laboratory.LabOrderBatchDto;
import com.galvitro.api.dto.models.laboratory.reports.TestReportBatchDto;
import com.galvitro.api.models.laboratory.LaboratoryOrder;
import com.galvitro.api.models.laboratory.TestReport;

import java.util.List;

import org.mapstruct.Mapper;

/**
 * Maps laboratory entities to their condensed DTOs.
 */
@Mapper(componentModel = "spring")
public interface LaboratoryMapStructMapper {

    /**
     * Copies id, orderId, productId, patientId and testRunId; orderLineItemId and meta have no
     * target.
     */
    List<LabOrderBatchDto> orderToOrderLabBatchDtos(List<LaboratoryOrder> orders);

    /**
     * Eight same-named fields are copied; approvedBy, notes, dates and meta stay behind.
     */
    List<TestReportBatchDto> testReportToTestReportBatchDtos(List<TestReport> reports);
}
