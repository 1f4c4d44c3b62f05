/*
 * Tests the order, metadata and plan services as the Play application's injector supplies them,
 * against a CoreServiceStub server on a free port. One server and one application serve the whole
 * class, and the server keeps what is written. Each test that writes therefore uses its own
 * factory id or plan name, so it sees no data from another test, whatever the run order. Helpers
 * build requests, wait at most ten seconds on each reply and pick out the values the assertions
 * compare.
 */
import client.factory_config.models.TemplateObjects.DynamicFieldKey;
import client.factory_config.models.TemplateObjects.FieldKey;
import client.factory_config.models.TemplateObjects.FixedFieldKey;
import client.factory_config.models.TemplateObjects.TFieldType;
import client.models.Source;
import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.OrderRequestDTOs.Status;
import client.order.models.SearchDTOs;

import com.sun.net.httpserver.HttpServer;

import coreservice.CoreServiceStub;

import draberen.client.meta_data.MetaDataService;
import draberen.client.plan.PlanRestService;
import draberen.dtos.meta_data.OiAppMetaDataDTOs;
import draberen.dtos.plan.PlanRequestDTOs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each job through the services of a real Play application, against the stand-in core service.
 */
class JobsTest {

    private static HttpServer coreService;
    private static Application app;
    private static client.order.services.OrderRestService orders;
    private static draberen.client.order.OrderRestService draberenOrders;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 takes a free port, which is then read back for the application's URL.
        coreService = CoreServiceStub.start(0);
        app = new GuiceApplicationBuilder().configure("core-service-url", "http://localhost:" + coreService.getAddress().getPort()).build();
        orders = app.injector().instanceOf(client.order.services.OrderRestService.class);
        draberenOrders = app.injector().instanceOf(draberen.client.order.OrderRestService.class);
    }

    @AfterAll
    static void stop() {
        // The application stops before the server it calls; stop(0) does not wait for open
        // exchanges.
        play.api.Play.stop(app.asScala());
        coreService.stop(0);
    }

    @Test
    void orderItemsMatchTheQuery() throws Exception {
        insertThreeOrders("items");
        // Only PO-1 and PO-2 have buyer Acme, and they come back in insertion order.
        assertEquals(List.of("PO-1", "PO-2"), pos(get(orders.orderItems("items", Map.of("buyer", List.of("Acme"))))));
        // Wash is stone only on the Zenith order, so the query on this dynamic field must find
        // PO-3 alone.
        assertEquals(List.of("PO-3"), pos(get(draberenOrders.orderItems("items", Map.of("Wash", List.of("stone"))))));
    }

    @Test
    void insertOrUpdateOrderReplacesTheItemOfTheSameOrderAndDate() throws Exception {
        // Both writes carry the same fields and delivery date, so they name one order item. The
        // second write goes through the other service and must replace the first.
        assertEquals(Status.SUCCESS, get(orders.insertOrUpdateOrder(request("upsert", order("PO-1", "Acme", "2026-12-20", 100)))).getStatus());
        assertEquals(Status.SUCCESS, get(draberenOrders.insertOrUpdateOrder(request("upsert", order("PO-1", "Acme", "2026-12-20", 120)))).getStatus());
        List<OrderDTOs.OrderItem> items = get(orders.orderItems("upsert", Map.of())).getOrderItems();
        assertEquals(1, items.size());
        assertEquals(120, items.get(0).getOrderValues().get(0).getValue().intValue());
    }

    @Test
    void cancelOrderRemovesHeldItemsOnly() throws Exception {
        insertThreeOrders("cancel");
        // found holds PO-1, then PO-2.
        List<OrderDTOs.OrderItem> found = get(orders.orderItems("cancel", Map.of("buyer", List.of("Acme")))).getOrderItems();
        assertEquals(List.of(Status.SUCCESS), statuses(get(orders.cancelOrder(cancel("cancel", found.get(0))))));
        // PO-1 is already gone, so its second cancel gives ERROR, while PO-2 in the same request
        // still succeeds; the statuses follow request order.
        assertEquals(List.of(Status.ERROR, Status.SUCCESS), statuses(get(draberenOrders.cancelOrder(cancel("cancel", found.get(0), found.get(1))))));
        // An empty query matches every item.
        assertEquals(List.of("PO-3"), pos(get(orders.orderItems("cancel", Map.of()))));
    }

    @Test
    void listingKeepsTheTimeWindowTheFiltersAndThePage() throws Exception {
        insertThreeOrders("listing");
        // December holds PO-1 of the 20th and PO-2 of the 28th but not PO-3 of 15 January. Page 2
        // of size 1 skips one item and shows PO-2.
        SearchDTOs.OrderBctxListingResponseDTO december = get(orders.orderBctxListing(SearchDTOs.OrderBctxListingRequestDTO.builder()
                .factoryId("listing").startTime(DateTime.parse("2026-12-01")).endTime(DateTime.parse("2026-12-31")).page(2).pageSize(1).build()));
        assertEquals(2, december.getTotalRecords());
        assertEquals("PO-2", december.getOrderItems().get(0).getOrderFields().get(FixedFieldKey.PO));
        // With no page or page size given, every match comes back on one page, and the buyer
        // filter leaves only PO-3.
        SearchDTOs.OrderBctxListingResponseDTO zenith = get(draberenOrders.orderFieldsListing(SearchDTOs.OrderBctxListingRequestDTO.builder()
                .factoryId("listing").filters(Map.of("buyer", new String[] {"Zenith"})).build()));
        assertEquals("stone", zenith.getOrderItems().get(0).getOrderFields().get(new DynamicFieldKey("Wash")));
    }

    @Test
    void filtersGiveTheValuesOfEachKey() throws Exception {
        insertThreeOrders("filters");
        List<FieldKey> keys = List.of(FixedFieldKey.BUYER, new DynamicFieldKey("Wash"));
        // With no window or selection, all three orders count. Each key's values come sorted,
        // without repeats and without nulls, so Acme appears once and Wash has only stone.
        assertEquals(Map.of(FixedFieldKey.BUYER, List.of("Acme", "Zenith"), new DynamicFieldKey("Wash"), List.of("stone")),
                get(orders.filtersSearch(SearchDTOs.FiltersRequestDTO.builder().factoryId("filters").filterKeys(keys).build())).getOrderFields());
        // Selecting PO-2 and PO-3 with an end of 31 December leaves PO-2 alone. PO-2 has no Wash
        // value, so its list is empty but still present.
        assertEquals(Map.of(FixedFieldKey.BUYER, List.of("Acme"), new DynamicFieldKey("Wash"), List.of()),
                get(draberenOrders.filters(SearchDTOs.FiltersRequestDTO.builder().factoryId("filters").filterKeys(keys)
                        .selectedFilters(Map.of("po", new String[] {"PO-2", "PO-3"})).endTime(DateTime.parse("2026-12-31")).build())).getOrderFields());
    }

    @Test
    void oiAppConfigMetaDataGivesTheTemplateFieldsOfOneId() throws Exception {
        // The expected keys and types come from the master data file that the stub reads for dm2.
        OiAppMetaDataDTOs.OiAppMetaDataOutputDTO config = get(app.injector().instanceOf(MetaDataService.class).getOiAppConfigMetaData("dm2"));
        assertEquals("dm2", config.getId());
        assertEquals(List.of(FixedFieldKey.STYLE, new DynamicFieldKey("Wash")),
                config.getTemplateFields().stream().map(field -> field.getKey()).collect(Collectors.toList()));
        assertEquals(TFieldType.BCTX, config.getTemplateFields().get(1).getFieldType());
    }

    @Test
    void insertOrUpdatePlanItemsReplacesTheItemOfTheSameKey() throws Exception {
        PlanRestService plans = app.injector().instanceOf(PlanRestService.class);
        assertEquals(Status.SUCCESS, get(plans.insertOrUpdatePlanItems(plan("upsert", planItem("cut", 1000L, 10L), planItem("sew", 2000L, 20L)))).getStatus());
        // Resending sew alone replaces that item by its key and leaves cut as it was.
        assertEquals(Status.SUCCESS, get(plans.insertOrUpdatePlanItems(plan("upsert", planItem("sew", 2000L, 25L)))).getStatus());
        // Items compare by value through Lombok's equals, and sew keeps its place after cut.
        assertEquals(List.of(planItem("cut", 1000L, 10L), planItem("sew", 2000L, 25L)), get(plans.planListing("line-1", "upsert", 0L, 5000L)).getPlanItems());
    }

    @Test
    void planListingKeepsTheTimeWindow() throws Exception {
        PlanRestService plans = app.injector().instanceOf(PlanRestService.class);
        get(plans.insertOrUpdatePlanItems(plan("window", planItem("cut", 1000L, 10L), planItem("sew", 2000L, 20L), planItem("pack", 3000L, 30L))));
        // Both bounds are inclusive: the window 1500 to 3000 drops cut at 1000 and keeps pack at
        // exactly 3000.
        assertEquals(List.of(planItem("sew", 2000L, 20L), planItem("pack", 3000L, 30L)), get(plans.planListing("line-1", "window", 1500L, 3000L)).getPlanItems());
        get(plans.insertOrUpdatePlanItems(plan("Cut & Sew=1", planItem("cut", 1000L, 10L))));
        // A plan name holding & and = reads back only if it reaches the query string encoded,
        // because the stub splits the raw query before decoding it.
        assertEquals(List.of(planItem("cut", 1000L, 10L)), get(plans.planListing("line-1", "Cut & Sew=1", 0L, 5000L)).getPlanItems());
    }

    private static <T> T get(CompletionStage<T> reply) throws Exception {
        // A reply that takes longer than ten seconds fails the test with a TimeoutException
        // instead of hanging it.
        return reply.toCompletableFuture().get(10, TimeUnit.SECONDS);
    }

    /**
     * Sends PO-1 and PO-2 for Acme in December and PO-3 for Zenith in January, all in one request.
     */
    private static void insertThreeOrders(String factoryId) throws Exception {
        get(orders.insertOrUpdateOrder(request(factoryId, order("PO-1", "Acme", "2026-12-20", 100),
                order("PO-2", "Acme", "2026-12-28", 50), order("PO-3", "Zenith", "2027-01-15", 70))));
    }

    private static OrderRequestDTOs.InsertOrUpdateOrderRequest request(String factoryId, OrderRequestDTOs.OrderItemDTO... items) {
        return OrderRequestDTOs.InsertOrUpdateOrderRequest.builder().factoryId(factoryId).source(Source.API).orderItems(List.of(items)).build();
    }

    private static OrderRequestDTOs.OrderItemDTO order(String po, String buyer, String deliveryDate, int quantity) {
        // PO comes first, which pos() relies on. Wash is always sent: stone for Zenith and null
        // for any other buyer.
        List<OrderDTOs.OrderField<String>> fields = List.of(new OrderDTOs.OrderField<>(FixedFieldKey.PO, po),
                new OrderDTOs.OrderField<>(FixedFieldKey.BUYER, buyer), new OrderDTOs.OrderField<>(new DynamicFieldKey("Wash"), buyer.equals("Zenith") ? "stone" : null));
        return OrderRequestDTOs.OrderItemDTO.builder().orderFields(fields).deliveryDate(deliveryDate)
                .orderValues(List.of(new OrderDTOs.OrderField<>(FixedFieldKey.ORDER_QTY, quantity))).build();
    }

    private static List<String> pos(OrderDTOs.OrderItemsResponse response) {
        return response.getOrderItems().stream().map(item -> item.getOrderFields().get(0).getValue()).collect(Collectors.toList());
    }

    private static OrderRequestDTOs.CancelOrderRequest cancel(String factoryId, OrderDTOs.OrderItem... items) {
        // Each entry reuses the item's order id, item id and delivery date as read back.
        return OrderRequestDTOs.CancelOrderRequest.builder().factoryId(factoryId).source(Source.UI).orderItems(List.of(items).stream()
                .map(item -> OrderRequestDTOs.CancelOrderItemDTO.builder().orderId(item.getOrderId()).orderItemId(item.getOrderItemId())
                        .deliveryDate(item.getDeliveryDate()).build()).collect(Collectors.toList())).build();
    }

    private static List<Status> statuses(OrderRequestDTOs.CancelOrderResponse response) {
        return response.getOrderItemResponses().stream().map(OrderRequestDTOs.CancelOrderItemResponse::getStatus).collect(Collectors.toList());
    }

    private static PlanRequestDTOs.PlanInputDTO plan(String planName, PlanRequestDTOs.PlanItemDTO... items) {
        return PlanRequestDTOs.PlanInputDTO.builder().subjectKey("line-1").planName(planName).planItems(List.of(items)).build();
    }

    private static PlanRequestDTOs.PlanItemDTO planItem(String key, Long plannedTime, Long quantity) {
        return PlanRequestDTOs.PlanItemDTO.builder().key(key).plannedTime(plannedTime).quantity(quantity).build();
    }
}
