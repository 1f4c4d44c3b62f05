/*
 * Defines the immutable request and response shapes for inserting, updating and cancelling orders.
 * Each request class is a Lombok value type whose empty nested builder is annotated so that
 * Jackson builds it from JSON through the Lombok-generated builder. An insert or update request
 * carries a factory id, a source and order items made of string fields, numeric values and
 * auxiliary fields. A cancel request instead names items by order hash and item hash. Responses
 * report a Status, given per item for cancels.
 */
package client.order.models;

import client.models.Source;
import client.order.models.OrderDTOs.OrderField;
import client.order.models.OrderDTOs.OrderHash;
import client.order.models.OrderDTOs.OrderItemHash;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

import java.util.List;

/**
 * DTOs related to order operations
 */
public interface OrderRequestDTOs {

    // -----------------------------------------------------------------------------------------------------------------
    // DTOs related to order insert/update operation
    // -----------------------------------------------------------------------------------------------------------------

    @Value
    @Builder
    @JsonDeserialize(builder = InsertOrUpdateOrderRequest.InsertOrUpdateOrderRequestBuilder.class)
    class InsertOrUpdateOrderRequest {
        String factoryId;
        List<OrderItemDTO> orderItems;
        Source source;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class InsertOrUpdateOrderRequestBuilder {
        }
    }

    @Value
    @Builder
    @JsonDeserialize(builder = OrderRequestDTOs.OrderItemDTO.OrderItemDTOBuilder.class)
    class OrderItemDTO {
        List<OrderField<String>> orderFields;
        /**
         * The delivery date is plain text, and no format is checked in this class.
         */
        String deliveryDate;
        List<OrderField<Number>> orderValues;
        List<OrderField<String>> auxiliaryFields;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderItemDTOBuilder {
        }
    }

    enum Status {
        SUCCESS("success"),
        ERROR("error");

        /**
         * This holds the lowercase label that toString returns in place of the constant name.
         */
        private final String status;

        Status(String status) {
            this.status = status;
        }

        /**
         * Any textual conversion through toString gives "success" for SUCCESS and "error" for
         * ERROR.
         */
        @Override
        public String toString() {
            return this.status;
        }
    }

    /**
     * The response holds a single status for the whole insert or update request, not one per item.
     */
    @Value
    class InsertOrderResponse {
        Status status;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DTOs related to order cancel operation
    // -----------------------------------------------------------------------------------------------------------------

    @Value
    @Builder
    @JsonDeserialize(builder = CancelOrderRequest.CancelOrderRequestBuilder.class)
    class CancelOrderRequest {
        String factoryId;
        List<CancelOrderItemDTO> orderItems;
        Source source;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CancelOrderRequestBuilder {
        }
    }

    @Value
    @Builder
    @JsonDeserialize(builder = CancelOrderItemDTO.CancelOrderItemDTOBuilder.class)
    class CancelOrderItemDTO {
        OrderHash orderId;
        OrderItemHash orderItemId;
        String deliveryDate;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CancelOrderItemDTOBuilder {
        }
    }

    @Value
    class CancelOrderResponse {
        List<CancelOrderItemResponse> orderItemResponses;
    }

    /**
     * Each entry pairs one item's hashes with its own status, so statuses can differ between items
     * of one cancel request.
     */
    @Value
    class CancelOrderItemResponse {
        OrderHash orderHash;
        OrderItemHash orderItemHash;
        Status status;
    }

}
