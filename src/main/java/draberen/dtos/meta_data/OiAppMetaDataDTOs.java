package draberen.dtos.meta_data;

import client.factory_config.models.TemplateObjects;

import lombok.Value;

import java.util.List;

public interface OiAppMetaDataDTOs {

    /**
     * The app config the core service holds for one id.
     */
    @Value
    class OiAppMetaDataOutputDTO {
        String id;
        List<TemplateObjects.TemplateField> templateFields;
    }
}
