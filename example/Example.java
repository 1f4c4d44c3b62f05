/*
 * Calls the order, metadata and plan services once per operation against the core service at a
 * given URL and prints each labelled reply. The services come from the injector of a Play
 * application built with Guice. Each call's CompletionStage is waited on before the next one
 * starts, so later calls see what earlier ones wrote: the cancel reuses an item found by the buyer
 * query, and the plan listing reads the subject and plan that the two inserts used.
 */
import client.factory_config.models.TemplateObjects.FieldKey;
import client.models.Source;
import client.order.models.OrderDTOs;
import client.order.models.OrderRequestDTOs;
import client.order.models.SearchDTOs;

import draberen.client.meta_data.MetaDataService;
import draberen.client.plan.PlanRestService;
import draberen.dtos.plan.PlanRequestDTOs;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;

/**
 * The host's part: a Play application, with core-service-url set to the core service (the
 * argument, by default the stand-in on port 9000), gives the services, and each job is called once.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // A first argument replaces the default address; any further arguments are ignored.
        String coreServiceUrl = args.length > 0 ? args[0] : "http://localhost:9000";
        // The URL is configured before build() because the injector, and every service taken from
        // it, belongs to the built application.
        Application app = new GuiceApplicationBuilder().configure("core-service-url", coreServiceUrl).build();
        try {
            client.order.services.OrderRestService orders = app.injector().instanceOf(client.order.services.OrderRestService.class);
            draberen.client.order.OrderRestService draberenOrders = app.injector().instanceOf(draberen.client.order.OrderRestService.class);

            print("insertOrUpdateOrder (client)", orders.insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest.builder()
                    .factoryId("f1").source(Source.API)
                    .orderItems(List.of(order("PO-1", "Acme", "2026-12-20", 100), order("PO-2", "Acme", "2026-12-28", 50), order("PO-3", "Zenith", "2027-01-15", 70)))
                    .build()).toCompletableFuture().get());
            // Resends PO-1 with the same buyer and date but with quantity 120 and source UI, this
            // time through the draberen service.
            print("insertOrUpdateOrder (draberen)", draberenOrders.insertOrUpdateOrder(OrderRequestDTOs.InsertOrUpdateOrderRequest.builder()
                    .factoryId("f1").source(Source.UI).orderItems(List.of(order("PO-1", "Acme", "2026-12-20", 120))).build()).toCompletableFuture().get());

            Map<String, List<String>> query = Map.of("buyer", List.of("Acme"));
            // The result is kept because the cancel step reuses its first item.
            OrderDTOs.OrderItemsResponse found = orders.orderItems("f1", query).toCompletableFuture().get();
            print("orderItems f1 buyer=Acme (client)", found);
            print("orderItems f1 po=PO-3 (draberen)", draberenOrders.orderItems("f1", Map.of("po", List.of("PO-3"))).toCompletableFuture().get());

            OrderDTOs.OrderItem first = found.getOrderItems().get(0);
            // The found item's ids and date are passed back unchanged. If the query found nothing,
            // get(0) throws, and the finally block still stops the application.
            print("cancelOrder (client)", orders.cancelOrder(cancel(first.getOrderId(), first.getOrderItemId(), first.getDeliveryDate())).toCompletableFuture().get());
            // Pairs a real order id with an item hash that no insert produced.
            print("cancelOrder of an item not held (draberen)", draberenOrders.cancelOrder(
                    cancel(first.getOrderId(), new OrderDTOs.OrderItemHash("not-held"), first.getDeliveryDate())).toCompletableFuture().get());

            // Joda reads a date-only string as midnight at the start of that day in the default
            // zone, so the window ends as 31 December begins.
            DateTime start = DateTime.parse("2026-12-01");
            DateTime end = DateTime.parse("2026-12-31");
            print("orderBctxListing December (client)", orders.orderBctxListing(SearchDTOs.OrderBctxListingRequestDTO.builder()
                    .factoryId("f1").startTime(start).endTime(end).page(1).pageSize(10).build()).toCompletableFuture().get());
            print("orderFieldsListing buyer=Zenith (draberen)", draberenOrders.orderFieldsListing(SearchDTOs.OrderBctxListingRequestDTO.builder()
                    .factoryId("f1").filters(Map.of("buyer", new String[] {"Zenith"})).page(1).pageSize(10).build()).toCompletableFuture().get());

            List<FieldKey> filterKeys = List.of(FieldKey.Factory.fromString("buyer"), FieldKey.Factory.fromString("po"));
            print("filtersSearch (client)", orders.filtersSearch(SearchDTOs.FiltersRequestDTO.builder()
                    .factoryId("f1").filterKeys(filterKeys).build()).toCompletableFuture().get());
            print("filters December (draberen)", draberenOrders.filters(SearchDTOs.FiltersRequestDTO.builder()
                    .factoryId("f1").filterKeys(filterKeys).startTime(start).endTime(end).build()).toCompletableFuture().get());

            print("getOiAppConfigMetaData dm1", app.injector().instanceOf(MetaDataService.class).getOiAppConfigMetaData("dm1").toCompletableFuture().get());

            PlanRestService plans = app.injector().instanceOf(PlanRestService.class);
            print("insertOrUpdatePlanItems", plans.insertOrUpdatePlanItems(plan(planItem("cut", 1000L, 10L), planItem("sew", 2000L, 20L), planItem("pack", 3000L, 30L)))
                    .toCompletableFuture().get());
            // Resends only sew, with quantity 25 instead of 20, under the same subject and plan.
            print("insertOrUpdatePlanItems (update sew)", plans.insertOrUpdatePlanItems(plan(planItem("sew", 2000L, 25L))).toCompletableFuture().get());
            // Between 1000 and 2500 the window leaves out pack, which is planned at 3000.
            print("planListing 1000..2500", plans.planListing("line-1", "vendor-a", 1000L, 2500L).toCompletableFuture().get());
        } finally {
            // Stops the application whether or not a call threw.
            play.api.Play.stop(app.asScala());
        }
    }

    /**
     * Each item carries po and buyer as its order fields and the quantity as its only order value,
     * under order_qty.
     */
    private static OrderRequestDTOs.OrderItemDTO order(String po, String buyer, String deliveryDate, int quantity) {
        return OrderRequestDTOs.OrderItemDTO.builder().deliveryDate(deliveryDate)
                .orderFields(List.of(field("po", po), field("buyer", buyer)))
                .orderValues(List.of(new OrderDTOs.OrderField<>(FieldKey.Factory.fromString("order_qty"), quantity))).build();
    }

    private static OrderDTOs.OrderField<String> field(String key, String value) {
        return new OrderDTOs.OrderField<>(FieldKey.Factory.fromString(key), value);
    }

    /**
     * Every cancel is for factory f1 with source UI and holds one item.
     */
    private static OrderRequestDTOs.CancelOrderRequest cancel(OrderDTOs.OrderHash orderId, OrderDTOs.OrderItemHash itemId, String deliveryDate) {
        return OrderRequestDTOs.CancelOrderRequest.builder().factoryId("f1").source(Source.UI).orderItems(List.of(
                OrderRequestDTOs.CancelOrderItemDTO.builder().orderId(orderId).orderItemId(itemId).deliveryDate(deliveryDate).build())).build();
    }

    private static PlanRequestDTOs.PlanInputDTO plan(PlanRequestDTOs.PlanItemDTO... items) {
        // Subject line-1 and plan vendor-a are fixed, the same pair the listing asks for.
        return PlanRequestDTOs.PlanInputDTO.builder().subjectKey("line-1").planName("vendor-a").planItems(List.of(items)).build();
    }

    private static PlanRequestDTOs.PlanItemDTO planItem(String key, Long plannedTime, Long quantity) {
        return PlanRequestDTOs.PlanItemDTO.builder().key(key).plannedTime(plannedTime).quantity(quantity).build();
    }

    private static void print(String job, Object reply) {
        System.out.println(job + ":\n    " + reply);
    }
}
