/*
 * Checks how field keys read from and write to JSON through a plain Jackson ObjectMapper. The
 * mixed-case name Product_Category_Code reads as PRODUCT_CATEGORY_CODE and writes back as
 * product_category_code, and po reads as PO. Wash stays a dynamic key whose exact case counts in
 * equality and in output.
 */
package client.factory_config.models;

import client.factory_config.models.TemplateObjects.DynamicFieldKey;
import client.factory_config.models.TemplateObjects.FieldKey;
import client.factory_config.models.TemplateObjects.FixedFieldKey;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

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
}
