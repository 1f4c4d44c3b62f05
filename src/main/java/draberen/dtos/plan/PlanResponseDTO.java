/*
 * Wraps the plan items returned by a plan listing in one immutable value.
 */
package draberen.dtos.plan;

import lombok.Value;

import java.util.List;

public interface PlanResponseDTO {

    @Value
    class PlanListingResponseV2 {
        List<PlanRequestDTOs.PlanItemDTO> planItems;
    }
}
