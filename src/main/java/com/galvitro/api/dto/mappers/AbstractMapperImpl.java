package com.galvitro.api.dto.mappers;

/**
 * Concrete subclass with no members, adding nothing to the empty base mapper.
 */
public class AbstractMapperImpl extends AbstractMapper {
}
