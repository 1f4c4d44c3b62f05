/*
 * Immutable Lombok value types for one order's detail view, whose dimensions nest recursively into
 * a tree with a quantity at each level.
 */
package client.order.models;

import lombok.Value;

import java.util.List;

public interface OrderDetailDTOs {
    @Value
    class OrderDetailResponse {
        String factoryId;
        List<OrderDTOs.OrderFieldDTO<String>> orderIdFields;
        List<OrderDTOs.OrderFieldDTO<List<String>>> orderFields;
        List<OrderDimension> dimensions;
        String deliveryDate;
        long totalQuantity;
    }

    @Value
    class OrderDimension {
        OrderDTOs.OrderFieldDTO<String> orderFieldDTO;
        long quantity;
        /**
         * Child dimensions under this one, so the breakdown can go arbitrarily deep.
         */
        List<OrderDimension> dimensions;
    }
}
