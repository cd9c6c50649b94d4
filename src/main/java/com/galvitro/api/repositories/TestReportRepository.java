/*
 * Spring Data JPA access to TestReport by String id, plus Specification queries like those
 * ServiceUtils.matching builds.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.TestReport;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface TestReportRepository extends JpaRepository<TestReport, String>, JpaSpecificationExecutor<TestReport> {
}
