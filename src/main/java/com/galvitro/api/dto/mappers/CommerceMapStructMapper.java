/*
 * MapStruct generates the implementation at build time as a Spring bean, copying each Order's
 * same-named properties into an OrderBatchDto.
 */
package com.galvitro.api.dto.mappers;

import com.galvitro.api.dto.models.commerce.OrderBatchDto;
import com.galvitro.api.models.commerce.Order;

import java.util.List;

import org.mapstruct.Mapper;

/**
 * Maps commerce entities to their condensed DTOs.
 */
@Mapper(componentModel = "spring")
public interface CommerceMapStructMapper {

    List<OrderBatchDto> orderToOrderBatchDtos(List<Order> orders);
}
