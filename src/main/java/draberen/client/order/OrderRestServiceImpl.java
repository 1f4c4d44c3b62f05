/*
 * Client for the core service's order endpoints, built on the same request pattern as the order
 * client in client.order.services but with listing and filter calls on the fieldsListing and
 * filters paths. Each method joins the configured base URL with a fixed path and POSTs the
 * argument as JSON produced by Play's Json. It then maps the JSON reply with a new Jackson
 * ObjectMapper onto a DTO from client.order.models. The instance holds only the injected WS client
 * and config, so Guice can share one singleton.
 */
package draberen.client.order;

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
     * The trailing slash lets orderItems append the factory id as the last path segment,
     * unencoded.
     */
    private static final String ORDER_ITEM_BY_FACTORY_ID = "/api/v1/order/item/byFactoryId/";

    private static final String INSERT_OR_UPDATE_ORDER = "/api/v1/order/createOrUpdate";

    private static final String CANCEL_ORDER = "/api/v1/order/cancel";

    private static final String ORDER_FIELDS_LISTING = "/api/v1/order/fieldsListing";

    private static final String FILTERS = "/api/v1/order/filters";

    @Inject
    public OrderRestServiceImpl(WSClient wsClient, Config config) {
        this.wsClient = wsClient;
        this.config = config;
    }

    @Override
    public CompletionStage<OrderDTOs.OrderItemsResponse> orderItems(String factoryId, Map<String, List<String>> queryMap) {
        // The queryMap goes into the POST body, not the URL, and an empty map posts {}.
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

    /**
     * Reuses the Bctx listing request and response types from SearchDTOs while targeting the
     * fieldsListing path.
     */
    @Override
    public CompletionStage<SearchDTOs.OrderBctxListingResponseDTO> orderFieldsListing(SearchDTOs.OrderBctxListingRequestDTO orderFieldsListingRequest) {
        return wsClient.url(serviceUrl() + ORDER_FIELDS_LISTING)
                .post(Json.toJson(orderFieldsListingRequest))
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), SearchDTOs.OrderBctxListingResponseDTO.class));
    }

    @Override
    public CompletionStage<SearchDTOs.FiltersResponseDTO> filters(SearchDTOs.FiltersRequestDTO orderFiltersRequest) {
        // A reply that is not JSON, or that has fields FiltersResponseDTO does not declare, makes
        // the default mapper throw, so the returned stage completes exceptionally.
        return wsClient.url(serviceUrl() + FILTERS)
                .post(Json.toJson(orderFiltersRequest))
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), SearchDTOs.FiltersResponseDTO.class));
    }

    /**
     * Looked up on each call. A missing core-service-url key throws ConfigException.Missing
     * synchronously, before the stage exists.
     */
    private String serviceUrl() {
        return config.getString("core-service-url");
    }
}
