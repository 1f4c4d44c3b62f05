/*
 * Calls the core service's plan endpoints: a GET listing that carries its filters as query
 * parameters, and a POST create-or-update that sends the plan input as a JSON body. Both read the
 * base URL from config on each call and convert the JSON reply with a new default Jackson
 * ObjectMapper. Parse or mapping errors therefore surface as an exceptionally completed stage.
 */
package draberen.client.plan;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.typesafe.config.Config;

import java.util.concurrent.CompletionStage;

import draberen.dtos.plan.PlanRequestDTOs;
import draberen.dtos.plan.PlanResponseDTO;

import play.libs.Json;
import play.libs.ws.WSClient;

@Singleton
public class PlanRestServiceImpl implements PlanRestService {
    private final WSClient wsClient;
    private final Config config;

    /**
     * Query parameters are added in order: subjectKey, startPlannedTime, endPlannedTime, planName.
     */
    private static final String PLAN_LISTING = "/api/v2/plan/listing";

    /**
     * Unlike the listing path, this one is v1 and takes its data in the request body.
     */
    private static final String INSERT_OR_UPDATE_PLAN = "/api/v1/plan/createOrUpdate";

    @Inject
    public PlanRestServiceImpl(WSClient wsClient, Config config) {
        this.wsClient = wsClient;
        this.config = config;
    }

    @Override
    public CompletionStage<PlanResponseDTO.PlanListingResponseV2> planListing(String dataSource, String vendor, Long startTime, Long endTime) {
        // Example: planListing("s", "v", 10L, 20L) gives
        // subjectKey=s&startPlannedTime=10&endPlannedTime=20&planName=v. A null Long formats as
        // "null". The WS client URL-encodes each value, and vendor fills planName.
        return wsClient.url(serviceUrl() + PLAN_LISTING).addQueryParameter("subjectKey", dataSource)
                .addQueryParameter("startPlannedTime", String.valueOf(startTime))
                .addQueryParameter("endPlannedTime", String.valueOf(endTime))
                .addQueryParameter("planName", vendor).get()
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), PlanResponseDTO.PlanListingResponseV2.class));
    }

    @Override
    public CompletionStage<PlanRequestDTOs.InsertOrUpdatePlanResponseDTO> insertOrUpdatePlanItems(PlanRequestDTOs.PlanInputDTO requestDTO) {
        // requestDTO is serialised with Play's Json, and the reply maps onto
        // InsertOrUpdatePlanResponseDTO. Reply fields that type does not declare make the default
        // mapper throw.
        return wsClient.url(serviceUrl() + INSERT_OR_UPDATE_PLAN)
                .post(Json.toJson(requestDTO))
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), PlanRequestDTOs.InsertOrUpdatePlanResponseDTO.class));
    }

    /**
     * A missing core-service-url key throws ConfigException.Missing from the calling method
     * itself, before any request is built.
     */
    private String serviceUrl() {
        return config.getString("core-service-url");
    }
}
