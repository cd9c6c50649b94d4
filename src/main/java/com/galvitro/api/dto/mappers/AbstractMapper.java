/*
 * MapStruct mapper base with no mapping methods; @Mapper uses default settings.
 */
package com.galvitro.api.dto.mappers;

import org.mapstruct.Mapper;

@Mapper()
public abstract class AbstractMapper
{
}
