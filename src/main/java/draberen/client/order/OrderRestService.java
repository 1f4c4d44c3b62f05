/*
 * Declares the draberen order operations, each returning a CompletionStage of its reply: a field
 * query over one factory's items, insert-or-update, cancel, a field listing and filter values. The
 * @ImplementedBy annotation makes Guice use OrderRestServiceImpl when no explicit binding is
 * given.
 */
package draberen.client.order;

import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.SearchDTOs;

import com.google.inject.ImplementedBy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

@ImplementedBy(value = OrderRestServiceImpl.class)
public interface OrderRestService {

    CompletionStage<OrderDTOs.OrderItemsResponse> orderItems(String factoryId, Map<String, List<String>> queryMap);

    CompletionStage<OrderRequestDTOs.InsertOrderResponse> insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest insertOrUpdateOrderRequest);

    CompletionStage<OrderRequestDTOs.CancelOrderResponse> cancelOrder(OrderRequestDTOs.CancelOrderRequest cancelOrderRequest);

    CompletionStage<SearchDTOs.OrderBctxListingResponseDTO> orderFieldsListing(SearchDTOs.OrderBctxListingRequestDTO orderFieldsListingRequest);

    CompletionStage<SearchDTOs.FiltersResponseDTO> filters(SearchDTOs.FiltersRequestDTO orderFiltersRequest);
}
