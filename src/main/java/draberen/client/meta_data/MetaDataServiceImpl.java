package draberen.client.meta_data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.typesafe.config.Config;

import java.util.concurrent.CompletionStage;

import draberen.dtos.meta_data.OiAppMetaDataDTOs;

import play.libs.ws.WSClient;

@Singleton
class MetaDataServiceImpl implements MetaDataService {
    private final WSClient wsClient;

    private final Config config;


    private static final String MASTER_DATA_OI_APP_CONFIG = "/api/v1/masterData/oiAppConfig/";

    @Inject
    public MetaDataServiceImpl(WSClient wsClient, Config config) {
        this.wsClient = wsClient;
        this.config = config;
    }

    @Override
    public CompletionStage<OiAppMetaDataDTOs.OiAppMetaDataOutputDTO> getOiAppConfigMetaData(String deliverymartId) {
        // The id is appended after the constant's trailing slash, with no encoding.
        // GET with no body. The status is ignored, and the reply is mapped with a new default
        // ObjectMapper.
        return wsClient.url(serviceUrl() + MASTER_DATA_OI_APP_CONFIG + deliverymartId).get()
                .thenApply(data -> new ObjectMapper().convertValue(data.asJson(), OiAppMetaDataDTOs.OiAppMetaDataOutputDTO.class));
    }

    private String serviceUrl() {
        return config.getString("core-service-url");
    }
}
