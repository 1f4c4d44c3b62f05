/*
 * Declares the one asynchronous call that fetches app config metadata for an id, bound by Guice to
 * MetaDataServiceImpl.
 */
package draberen.client.meta_data;

import com.google.inject.ImplementedBy;

import java.util.concurrent.CompletionStage;

import draberen.dtos.meta_data.OiAppMetaDataDTOs;

@ImplementedBy(value = MetaDataServiceImpl.class)
public interface MetaDataService {

    CompletionStage<OiAppMetaDataDTOs.OiAppMetaDataOutputDTO> getOiAppConfigMetaData(String deliverymartId);
}
