/*
 * Declares the asynchronous order operations callers depend on, each returning a CompletionStage
 * that completes with a typed reply once the remote call finishes. Guice supplies
 * OrderRestServiceImpl wherever this interface is injected and no explicit binding overrides it.
 */
package client.order.services;

import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.SearchDTOs;

import com.google.inject.ImplementedBy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

@ImplementedBy(value = OrderRestServiceImpl.class)
public interface OrderRestService {

    /**
     * factoryId selects the factory, and queryMap travels as the request body rather than as URL
     * query parameters.
     */
    CompletionStage<OrderDTOs.OrderItemsResponse> orderItems(String factoryId, Map<String, List<String>> queryMap);

    CompletionStage<OrderRequestDTOs.InsertOrderResponse> insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest insertOrUpdateOrderRequest);

    CompletionStage<OrderRequestDTOs.CancelOrderResponse> cancelOrder(OrderRequestDTOs.CancelOrderRequest cancelOrderRequest);

    CompletionStage<SearchDTOs.OrderBctxListingResponseDTO> orderBctxListing(SearchDTOs.OrderBctxListingRequestDTO orderBctxListingRequest);

    CompletionStage<SearchDTOs.FiltersResponseDTO> filtersSearch(SearchDTOs.FiltersRequestDTO orderFiltersRequest);
}
