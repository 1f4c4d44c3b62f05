package client.factory_config.models;

import client.factory_config.models.TemplateObjects.DynamicFieldKey;
import client.factory_config.models.TemplateObjects.FieldKey;
import client.factory_config.models.TemplateObjects.FixedFieldKey;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class TemplateObjectsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void knownKeysReadAsFixedInAnyCaseAndOthersAsDynamic() throws Exception {
        List<FieldKey> keys = mapper.readValue("[\"Product_Category_Code\", \"po\", \"Wash\"]", new TypeReference<>() { });
        assertEquals(List.of(FixedFieldKey.PRODUCT_CATEGORY_CODE, FixedFieldKey.PO, new DynamicFieldKey("Wash")), keys);
        assertNotEquals(new DynamicFieldKey("wash"), keys.get(2));
        assertEquals("[\"product_category_code\",\"po\",\"Wash\"]", mapper.writeValueAsString(keys));
    }

    @Test
    void mapKeysReadAndWriteLikeValues() throws Exception {
        Map<FieldKey, String> fields = mapper.readValue("{\"PO\": \"PO-1\", \"Wash\": \"stone\"}", new TypeReference<>() { });
        assertEquals(Map.of(FixedFieldKey.PO, "PO-1", new DynamicFieldKey("Wash"), "stone"), fields);
        assertEquals(mapper.readTree("{\"po\": \"PO-1\", \"Wash\": \"stone\"}"), mapper.readTree(mapper.writeValueAsString(fields)));
    }

    @Test
    void templateFieldReadsThroughItsBuilder() throws Exception {
        TemplateObjects.TemplateField field = mapper.readValue(
                "{\"key\": \"DELIVERY_DATE\", \"display\": \"Delivery\", \"fieldType\": \"DELIVERY_DATE\", \"dataType\": \"DATETIME\", \"fieldOrder\": 2}",
                TemplateObjects.TemplateField.class);
        assertEquals(TemplateObjects.TemplateField.builder().key(FixedFieldKey.DELIVERY_DATE).display("Delivery")
                .fieldType(TemplateObjects.TFieldType.DELIVERY_DATE).dataType(TemplateObjects.TDataType.DATETIME).fieldOrder(2).build(), field);
    }
}
