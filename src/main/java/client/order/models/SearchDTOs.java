/*
 * Immutable Lombok value types carry order search data: a filter request and a response listing
 * values per field key, and a paged listing request whose response holds items, each mapping field
 * keys to one string. Jackson builds the request types through their generated builders.
 */
package client.order.models;

import client.factory_config.models.TemplateObjects;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

import org.joda.time.DateTime;

/**
 *  A wrapper for DTOs for search and listing of orders.
 *
 */
public interface SearchDTOs {

    /**
     * DTO for inbound filter requests.
     */
    @Value
    @Builder
    @JsonDeserialize(builder = FiltersRequestDTO.FiltersRequestDTOBuilder.class)
    class FiltersRequestDTO {
        String factoryId;
        List<TemplateObjects.FieldKey> filterKeys;
        Map<String, String[]> selectedFilters;
        DateTime startTime;
        DateTime endTime;

        /**
         * An empty prefix lets Jackson match JSON property names to unprefixed builder methods
         * such as factoryId(...).
         */
        @JsonPOJOBuilder(withPrefix = "")
        public static class FiltersRequestDTOBuilder {
        }
    }

    @Value
    class FiltersResponseDTO {
        Map<TemplateObjects.FieldKey, List<String>> orderFields;
    }

    @Value
    @Builder
    @JsonDeserialize(builder = OrderBctxListingRequestDTO.OrderBctxListingRequestDTOBuilder.class)
    class OrderBctxListingRequestDTO {
        String factoryId;
        DateTime startTime;
        DateTime endTime;
        Map<String, String[]> filters;
        /**
         * Boxed Integers, so page fields missing from the JSON stay null.
         */
        Integer page;
        Integer pageSize;

        @JsonPOJOBuilder(withPrefix = "")
        public static class OrderBctxListingRequestDTOBuilder {
        }
    }

    @Value
    class OrderBctxListingResponseDTO {
        Integer page;
        Integer totalRecords;
        List<OrderItemDTO> orderItems;
    }

    @Value
    class OrderItemDTO {
        Map<TemplateObjects.FieldKey, String> orderFields;
    }

}
