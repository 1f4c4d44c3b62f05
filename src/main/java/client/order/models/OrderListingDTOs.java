/*
 * Immutable Lombok value types for an order listing: item rows, the filter keys offered, and a
 * total record count.
 */
package client.order.models;

import client.factory_config.models.TemplateObjects;
import lombok.Builder;
import lombok.Value;

import java.util.List;
import java.util.Map;

public interface OrderListingDTOs {
    @Value
    class OrderListingResponse {
        List<OrderItemDTO> orderItems;
        List<TemplateObjects.FieldKey> filters;
        long totalRecords;
    }

    /**
     * The builder's toBuilder option lets a caller copy an item while changing only some of its
     * fields.
     */
    @Value
    @Builder(toBuilder = true)
    class OrderItemDTO {
        OrderDTOs.OrderHash orderId;
        Map<String, String> filterParams;
        List<OrderDTOs.OrderFieldDTO<String>> fields;
        String deliveryDate;
        long quantity;
    }
}
