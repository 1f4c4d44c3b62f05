/*
 * Declares the asynchronous plan operations, a time-bounded listing and a create-or-update, each
 * yielding a CompletionStage. Guice binds the interface to PlanRestServiceImpl by default.
 */
package draberen.client.plan;

import com.google.inject.ImplementedBy;

import java.util.concurrent.CompletionStage;

import draberen.dtos.plan.PlanRequestDTOs;
import draberen.dtos.plan.PlanResponseDTO;

@ImplementedBy(value = PlanRestServiceImpl.class)
public interface PlanRestService {
    CompletionStage<PlanResponseDTO.PlanListingResponseV2> planListing(String dataSource, String vendor, Long startTime, Long endTime);

    CompletionStage<PlanRequestDTOs.InsertOrUpdatePlanResponseDTO> insertOrUpdatePlanItems(PlanRequestDTOs.PlanInputDTO planRequestDTO);

}
