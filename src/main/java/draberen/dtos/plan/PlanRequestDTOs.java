/*
 * Holds the immutable plan request types: a plan input that names a subject key and a plan name
 * and lists its items, where each item has a key, a planned time and a quantity, plus the status
 * reply to an insert or update. Lombok generates the builders, and @JsonPOJOBuilder with an empty
 * prefix lets Jackson fill those builders through setters that carry the bare field names.
 */
package draberen.dtos.plan;

import client.order.models.OrderRequestDTOs;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

import java.util.List;

public interface PlanRequestDTOs {

    @Value
    @Builder
    @JsonDeserialize(builder = PlanInputDTO.PlanInputDTOBuilder.class)
    class PlanInputDTO {
        String subjectKey;
        String planName;
        List<PlanItemDTO> planItems;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class PlanInputDTOBuilder {
        }
    }

    @Value
    @Builder
    @JsonDeserialize(builder = PlanItemDTO.PlanItemDTOBuilder.class)
    class PlanItemDTO {
        String key;
        /**
         * Epoch milliseconds, like the bounds of the plan listing.
         */
        Long plannedTime;
        Long quantity;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class PlanItemDTOBuilder {
        }
    }

    @Value
    class InsertOrUpdatePlanResponseDTO {
        OrderRequestDTOs.Status status;
    }
}
