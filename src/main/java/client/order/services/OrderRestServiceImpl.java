/*
 * Sends order requests to the core service over HTTP and turns each JSON reply into a response
 * DTO. Every public method follows the same path: it joins the configured base URL with a fixed
 * path, POSTs the argument serialised by Play's Json, then converts the reply body with a fresh
 * Jackson ObjectMapper. Nothing changes after construction, so the one singleton instance can be
 * shared across requests.
 */
package client.order.services;

import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.SearchDTOs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.typesafe.config.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import play.libs.Json;
import play.libs.ws.WSClient;

@Singleton
class OrderRestServiceImpl implements OrderRestService {

    private final WSClient wsClient;

    private final Config config;

    /**
     * Ends with a slash because orderItems appends the factory id directly, so factory id F7
     * yields .../byFactoryId/F7 with no encoding.
     */
    private static final String ORDER_ITEM_BY_FACTORY_ID = "/api/v1/order/item/byFactoryId/";

    private static final String INSERT_OR_UPDATE_ORDER = "/api/v1/order/createOrUpdate";

    private static final String CANCEL_ORDER = "/api/v1/order/cancel";

    private static final String ORDER_BCTX_LISTING = "/api/v1/order/bctxListing";

    private static final String FILTERS_SEARCH = "/api/v1/order/filtersSearch";

    @Inject
    public OrderRestServiceImpl(WSClient wsClient, Config config) {
        this.wsClient = wsClient;
        this.config = config;
    }

    @Override
    public CompletionStage<OrderDTOs.OrderItemsResponse> orderItems(String factoryId, Map<String, List<String>> queryMap) {
        // queryMap becomes the JSON body, so {"status":["OPEN"]} is posted as {"status":["OPEN"]}.
        // If the reply is not JSON, or carries a field the response type lacks, the default mapper
        // throws inside thenApply and the returned stage completes exceptionally.
        return wsClient.url(serviceUrl() + ORDER_ITEM_BY_FACTORY_ID + factoryId)
                .post(Json.toJson(queryMap))
                .thenApply(data ->  new ObjectMapper().convertValue(data.asJson(), OrderDTOs.OrderItemsResponse.class ));
    }

    @Override
    public CompletionStage<OrderRequestDTOs.InsertOrderResponse> insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest insertOrUpdateOrderRequest) {
        return wsClient.url(serviceUrl() + INSERT_OR_UPDATE_ORDER)
                .post(Json.toJson(insertOrUpdateOrderRequest))
                .thenApply(data ->  new ObjectMapper().convertValue(data.asJson(), OrderRequestDTOs.InsertOrderResponse.class ));
    }

    @Override
    public CompletionStage<OrderRequestDTOs.CancelOrderResponse> cancelOrder(OrderRequestDTOs.CancelOrderRequest cancelOrderRequest) {
        return wsClient.url(serviceUrl() + CANCEL_ORDER)
                .post(Json.toJson(cancelOrderRequest))
                .thenApply(data ->  new ObjectMapper().convertValue(data.asJson(), OrderRequestDTOs.CancelOrderResponse.class ));
    }

    @Override
    public CompletionStage<SearchDTOs.OrderBctxListingResponseDTO> orderBctxListing(SearchDTOs.OrderBctxListingRequestDTO orderBctxListingRequest) {
        return wsClient.url(serviceUrl() + ORDER_BCTX_LISTING)
                .post(Json.toJson(orderBctxListingRequest))
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), SearchDTOs.OrderBctxListingResponseDTO.class));

    }

    @Override
    public CompletionStage<SearchDTOs.FiltersResponseDTO> filtersSearch(SearchDTOs.FiltersRequestDTO orderFiltersRequest) {
        return wsClient.url(serviceUrl() + FILTERS_SEARCH)
                .post(Json.toJson(orderFiltersRequest))
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), SearchDTOs.FiltersResponseDTO.class));
    }

    /**
     * Reads core-service-url on every call. Typesafe Config throws ConfigException.Missing if the
     * key is absent, and that exception leaves the calling method itself before any request is
     * sent, not through the returned stage.
     */
    private String serviceUrl() {
        return config.getString("core-service-url");
    }
}
