/*
 * Serves the order, plan and app-config routes on the loopback address from an in-memory store,
 * with one HttpServer context handling every path. Orders are held per factory id under a
 * name-based UUID of the order fields and delivery date, so resending the same fields and date
 * replaces the item. Plan items are held per subject key and plan name under their own key. App
 * config entries are read from stubs/oi-app-config.json on each request. An unknown path or id
 * answers 404 and a request that throws answers 400, both with a JSON error object.
 */
package coreservice;

import client.factory_config.models.TemplateObjects;
import client.factory_config.models.TemplateObjects.FieldKey;
import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.OrderRequestDTOs.Status;
import client.order.models.SearchDTOs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import draberen.dtos.plan.PlanRequestDTOs;
import draberen.dtos.plan.PlanResponseDTO;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * A stand-in for the core service, which can't be had here: it serves the routes that the client
 * services call and keeps orders and plan items in memory. The app config master data comes from
 * stubs/oi-app-config.json. Start it with the port as the only argument (0 takes a free one).
 */
public class CoreServiceStub {

    private static final String ORDER_ITEMS = "/api/v1/order/item/byFactoryId/";

    private static final String OI_APP_CONFIG = "/api/v1/masterData/oiAppConfig/";

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());

    /** factoryId to item id to item. */
    private final Map<String, Map<String, OrderDTOs.OrderItem>> orders = new HashMap<>();

    /** subjectKey and planName to item key to item. */
    private final Map<List<String>, Map<String, PlanRequestDTOs.PlanItemDTO>> plans = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in core service on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new CoreServiceStub()::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = route(exchange.getRequestURI(), exchange.getRequestBody().readAllBytes());
            if (reply == null) {
                status = 404;
                reply = Map.of("error", "not found: " + exchange.getRequestURI());
            }
        } catch (Exception e) {
            status = 400;
            reply = Map.of("error", String.valueOf(e.getMessage()));
        }
        byte[] body = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object route(URI uri, byte[] body) throws IOException {
        String path = uri.getPath();
        switch (path) {
            case "/api/v1/order/createOrUpdate":
                return insertOrUpdateOrder(mapper.readValue(body, OrderRequestDTOs.InsertOrUpdateOrderRequest.class));
            case "/api/v1/order/cancel":
                return cancelOrder(mapper.readValue(body, OrderRequestDTOs.CancelOrderRequest.class));
            case "/api/v1/order/bctxListing":
            case "/api/v1/order/fieldsListing":
                return listing(mapper.readValue(body, SearchDTOs.OrderBctxListingRequestDTO.class));
            case "/api/v1/order/filtersSearch":
            case "/api/v1/order/filters":
                return filters(mapper.readValue(body, SearchDTOs.FiltersRequestDTO.class));
            case "/api/v1/plan/createOrUpdate":
                return insertOrUpdatePlan(mapper.readValue(body, PlanRequestDTOs.PlanInputDTO.class));
            case "/api/v2/plan/listing":
                return planListing(query(uri));
            default:
        }
        if (path.startsWith(ORDER_ITEMS)) {
            Map<String, List<String>> query = mapper.readValue(body, new TypeReference<>() { });
            return new OrderDTOs.OrderItemsResponse(items(path.substring(ORDER_ITEMS.length())).stream()
                    .filter(item -> matches(fields(item), query)).collect(Collectors.toList()));
        }
        if (path.startsWith(OI_APP_CONFIG)) {
            String id = path.substring(OI_APP_CONFIG.length());
            for (JsonNode config : mapper.readTree(Path.of("stubs", "oi-app-config.json").toFile())) {
                if (config.path("id").asText().equals(id)) {
                    return config;
                }
            }
        }
        return null;
    }

    private OrderRequestDTOs.InsertOrderResponse insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest request) {
        if (request.getFactoryId() == null || request.getOrderItems() == null || request.getOrderItems().isEmpty()) {
            return new OrderRequestDTOs.InsertOrderResponse(Status.ERROR);
        }
        Map<String, OrderDTOs.OrderItem> held = orders.computeIfAbsent(request.getFactoryId(), f -> new LinkedHashMap<>());
        for (OrderRequestDTOs.OrderItemDTO item : request.getOrderItems()) {
            String orderHash = hash(item.getOrderFields());
            String itemHash = hash(orderHash + "/" + item.getDeliveryDate());
            held.put(itemHash, new OrderDTOs.OrderItem(new OrderDTOs.OrderHash(orderHash), new OrderDTOs.OrderItemHash(itemHash),
                    item.getOrderFields(), item.getDeliveryDate(), item.getOrderValues()));
        }
        return new OrderRequestDTOs.InsertOrderResponse(Status.SUCCESS);
    }

    private OrderRequestDTOs.CancelOrderResponse cancelOrder(OrderRequestDTOs.CancelOrderRequest request) {
        Map<String, OrderDTOs.OrderItem> held = orders.getOrDefault(request.getFactoryId(), new HashMap<>());
        List<OrderRequestDTOs.CancelOrderItemResponse> replies = new ArrayList<>();
        for (OrderRequestDTOs.CancelOrderItemDTO item : request.getOrderItems()) {
            OrderDTOs.OrderItem found = held.get(item.getOrderItemId().getHash());
            boolean cancel = found != null && found.getOrderId().equals(item.getOrderId());
            if (cancel) {
                held.remove(item.getOrderItemId().getHash());
            }
            replies.add(new OrderRequestDTOs.CancelOrderItemResponse(item.getOrderId(), item.getOrderItemId(),
                    cancel ? Status.SUCCESS : Status.ERROR));
        }
        return new OrderRequestDTOs.CancelOrderResponse(replies);
    }

    private SearchDTOs.OrderBctxListingResponseDTO listing(SearchDTOs.OrderBctxListingRequestDTO request) {
        List<SearchDTOs.OrderItemDTO> found = select(request.getFactoryId(), request.getFilters(), request.getStartTime(), request.getEndTime())
                .stream().map(SearchDTOs.OrderItemDTO::new).collect(Collectors.toList());
        int page = request.getPage() == null ? 1 : request.getPage();
        int pageSize = request.getPageSize() == null ? Math.max(found.size(), 1) : request.getPageSize();
        List<SearchDTOs.OrderItemDTO> onPage = found.stream().skip((long) (page - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
        return new SearchDTOs.OrderBctxListingResponseDTO(page, found.size(), onPage);
    }

    private SearchDTOs.FiltersResponseDTO filters(SearchDTOs.FiltersRequestDTO request) {
        List<Map<FieldKey, String>> found = select(request.getFactoryId(), request.getSelectedFilters(), request.getStartTime(), request.getEndTime());
        Map<FieldKey, List<String>> values = new LinkedHashMap<>();
        for (FieldKey key : request.getFilterKeys()) {
            values.put(key, new ArrayList<>(found.stream().map(fields -> fields.get(key)).filter(v -> v != null)
                    .collect(Collectors.toCollection(TreeSet::new))));
        }
        return new SearchDTOs.FiltersResponseDTO(values);
    }

    private PlanRequestDTOs.InsertOrUpdatePlanResponseDTO insertOrUpdatePlan(PlanRequestDTOs.PlanInputDTO input) {
        if (input.getSubjectKey() == null || input.getPlanName() == null) {
            return new PlanRequestDTOs.InsertOrUpdatePlanResponseDTO(Status.ERROR);
        }
        Map<String, PlanRequestDTOs.PlanItemDTO> held = plans.computeIfAbsent(List.of(input.getSubjectKey(), input.getPlanName()), k -> new LinkedHashMap<>());
        input.getPlanItems().forEach(item -> held.put(item.getKey(), item));
        return new PlanRequestDTOs.InsertOrUpdatePlanResponseDTO(Status.SUCCESS);
    }

    private PlanResponseDTO.PlanListingResponseV2 planListing(Map<String, String> query) {
        long start = bound(query.get("startPlannedTime"), Long.MIN_VALUE);
        long end = bound(query.get("endPlannedTime"), Long.MAX_VALUE);
        return new PlanResponseDTO.PlanListingResponseV2(plans.getOrDefault(Arrays.asList(query.get("subjectKey"), query.get("planName")), Map.of())
                .values().stream().filter(item -> item.getPlannedTime() >= start && item.getPlannedTime() <= end).collect(Collectors.toList()));
    }

    /** The field maps of the items of a factory within the window that match the filters. */
    private List<Map<FieldKey, String>> select(String factoryId, Map<String, String[]> filters, DateTime start, DateTime end) {
        Map<String, List<String>> query = new HashMap<>();
        (filters == null ? Map.<String, String[]>of() : filters).forEach((key, allowed) -> query.put(key, Arrays.asList(allowed)));
        return items(factoryId).stream().filter(item -> {
            DateTime date = DateTime.parse(item.getDeliveryDate());
            return (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end));
        }).map(CoreServiceStub::fields).filter(fields -> matches(fields, query)).collect(Collectors.toList());
    }

    private Collection<OrderDTOs.OrderItem> items(String factoryId) {
        return orders.getOrDefault(factoryId, Map.of()).values();
    }

    /** An item's order fields and its delivery date. */
    private static Map<FieldKey, String> fields(OrderDTOs.OrderItem item) {
        Map<FieldKey, String> fields = new LinkedHashMap<>();
        item.getOrderFields().forEach(field -> fields.put(field.getKey(), field.getValue()));
        fields.put(TemplateObjects.FixedFieldKey.DELIVERY_DATE, item.getDeliveryDate());
        return fields;
    }

    /** Each key of the query names a field whose value must be one of those listed. */
    private static boolean matches(Map<FieldKey, String> fields, Map<String, List<String>> query) {
        return query.entrySet().stream().allMatch(e -> e.getValue().contains(fields.get(FieldKey.Factory.fromString(e.getKey()))));
    }

    private static String hash(Object value) {
        return UUID.nameUUIDFromBytes(String.valueOf(value).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static long bound(String value, long open) {
        return value == null || value.equals("null") ? open : Long.parseLong(value);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }
}
