package client.order.models;

import client.factory_config.models.TemplateObjects;

import lombok.Value;

import java.util.List;

public interface OrderDTOs {

    /**
     * A field key and its value, as sent in an order item.
     */
    @Value
    class OrderField<T> {
        TemplateObjects.FieldKey key;
        T value;
    }

    /**
     * A field key and its value, as read back from the core service.
     */
    @Value
    class OrderFieldDTO<T> {
        TemplateObjects.FieldKey key;
        T value;
    }

    /**
     * The id the core service gives an order; the same order fields give the same hash.
     */
    @Value
    class OrderHash {
        String hash;
    }

    /**
     * The id of one item of an order, that is the order on one delivery date.
     */
    @Value
    class OrderItemHash {
        String hash;
    }

    @Value
    class OrderItemsResponse {
        List<OrderItem> orderItems;
    }

    @Value
    class OrderItem {
        OrderHash orderId;
        OrderItemHash orderItemId;
        List<OrderField<String>> orderFields;
        String deliveryDate;
        List<OrderField<Number>> orderValues;
    }
}
