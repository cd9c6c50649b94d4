/*
 * Stateless static helpers that services call to trim an entity to the requested fields by
 * reflection, to build JPA Specification filters from optional values, and to rebuild a Pageable
 * with a single sort key.
 */
package com.galvitro.api.services;

import com.galvitro.api.controllers.SortType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.criteria.Predicate;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Helpers shared by the services: include lists, search filters and sorting.
 */
public class ServiceUtils {

    /**
     * Returns a copy of the entity holding only the named top-level fields and its id; the others
     * are null, or their default when primitive. Blank names are ignored, and with no names left
     * the entity itself is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T include(T entity, String[] includes) {
        // Blank entries are dropped first, so an array holding only blanks returns the entity
        // untouched; a null array throws.
        List<String> names = Arrays.stream(includes).filter(s -> !s.isBlank()).collect(Collectors.toList());
        if (entity == null || names.isEmpty()) {
            return entity;
        }
        try {
            // Needs a no-argument constructor, and its absence surfaces as the
            // IllegalStateException below. Only fields declared on the entity's own class are
            // visited, so inherited fields keep whatever the constructor set.
            T copy = (T) entity.getClass().getDeclaredConstructor().newInstance();
            for (Field field : entity.getClass().getDeclaredFields()) {
                // Only the field name is lower-cased, not the include names, so includes must be
                // written in lower case: field patientId matches "patientid" but not "patientId".
                boolean kept = field.getName().equals("id") || names.contains(field.getName().toLowerCase(Locale.ROOT));
                // Static fields are never touched. Primitives that are not kept are skipped
                // because they cannot hold null, so they keep the constructor's default.
                if (Modifier.isStatic(field.getModifiers()) || (field.getType().isPrimitive() && !kept)) {
                    continue;
                }
                field.setAccessible(true);
                // Kept values are copied by reference, so collections and nested objects in the
                // copy are the same instances as in the source entity.
                field.set(copy, kept ? field.get(entity) : null);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot apply the include list to " + entity.getClass().getSimpleName(), e);
        }
    }

    /**
     * Matches every given filter by equality (keys are field names, empty values are skipped) and,
     * when a cutoff is given, records created at or after it.
     */
    public static <T> Specification<T> matching(Map<String, Optional<?>> filters, Optional<Calendar> after) {
        return (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            // Each present value adds the condition root.get(field) = value, so the keys must be
            // entity attribute names.
            filters.forEach((field, value) -> value.ifPresent(v -> predicates.add(cb.equal(root.get(field), v))));
            // Needs a meta attribute holding createdAt on the entity; the comparison is inclusive,
            // so a record created exactly at the cutoff matches.
            after.ifPresent(cal -> predicates.add(cb.greaterThanOrEqualTo(root.get("meta").<Date>get("createdAt"), cal.getTime())));
            // With no predicates, cb.and() yields an empty conjunction that matches every row.
            return cb.and(predicates.toArray(new Predicate[0]));
        };
    }

    /**
     * Sorts the page by the named field, descending for DSC and ascending otherwise.
     */
    public static Pageable sorted(Pageable pageable, Optional<? extends Enum<?>> sortBy, Optional<SortType> direction) {
        if (sortBy.isEmpty()) {
            return pageable;
        }
        // An empty direction counts as ascending. For example, a sortBy constant NAME with no
        // direction gives the same page number and size, sorted by "NAME" ascending.
        Sort.Direction dir = direction.orElse(SortType.ASC) == SortType.DSC ? Sort.Direction.DESC : Sort.Direction.ASC;
        // Any sort already on the pageable is replaced, and the constant's name is used verbatim
        // as the property, so constants must be spelled like the entity fields.
        return PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), Sort.by(dir, sortBy.get().name()));
    }
}
