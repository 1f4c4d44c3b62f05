/*
 * Models the template fields that Jackson reads from JSON. A TemplateField is built through its
 * Lombok builder. Each field's key, whether it appears as a value or as a map key, passes through
 * Factory.fromString. That method returns the matching FixedFieldKey constant or else wraps the
 * text in a DynamicFieldKey. When a FieldKey is written back out, @JsonValue makes it the bare
 * string from get().
 */
package client.factory_config.models;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

public interface TemplateObjects {

    @Getter
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @EqualsAndHashCode
    @ToString
    @lombok.Builder
    @JsonDeserialize(builder = TemplateField.TemplateFieldBuilder.class)
    final class TemplateField {
        /**
         * Deserialized by FieldKeyDeserializer through the annotation on FieldKey, so a known name
         * such as "po" lands here as the enum constant PO.
         */
        private final FieldKey key;
        private final String  display;

        /**
         * Jackson's default enum handling matches the JSON text to the constant name, such as
         * "BCTX", and not to a lowercase key.
         */
        private final TFieldType fieldType;
        private final TDataType dataType;

        /**
         * Boxed, so an order missing from the JSON stays null instead of becoming zero.
         */
        private final Integer fieldOrder;
        private final Integer displayOrder;

        /**
         * An empty prefix lets Jackson map a JSON property such as "fieldOrder" to the builder
         * method fieldOrder(...) rather than to setFieldOrder(...).
         */
        @JsonPOJOBuilder(withPrefix = "")
        public static class TemplateFieldBuilder {
        }


    }

    enum TFieldType {
        DELIVERY_DATE,
        BCTX,
        VALUE,
        AUXILIARY
    }

    enum TDataType {
        STRING,
        DATETIME,
        DOUBLE
    }

    class FieldKeyDeserializer extends JsonDeserializer<FieldKey> {

        @Override
        public FieldKey deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            final String fieldKeyString = p.readValueAs( String.class );
            return FieldKey.Factory.fromString( fieldKeyString );
        }
    }



    /**
     * Reads a FieldKey used as a map key, the same way as FieldKeyDeserializer reads a value.
     */
    class FieldKeyKeyDeserializer extends KeyDeserializer {

        @Override
        public FieldKey deserializeKey(String key, DeserializationContext ctxt) {
            // Jackson hands over map keys as raw strings, so a Map keyed by FieldKey gets the same
            // fixed or dynamic keys as a single value would.
            return FieldKey.Factory.fromString( key );
        }
    }

    @JsonDeserialize( using = FieldKeyDeserializer.class, keyUsing = FieldKeyKeyDeserializer.class )
    interface FieldKey {

        @JsonValue
        String get();

        class Factory {
            // Known keys map to FixedFieldKey, anything else becomes a DynamicFieldKey
            public static FieldKey fromString( final String fieldKeyString ) {
                // For example, "Buyer" matches BUYER case-insensitively and is later written as
                // "buyer". "colour" matches nothing and becomes a DynamicFieldKey that keeps
                // "colour" exactly as given.
                final Optional<FixedFieldKey> fixedFieldKeyOpt = FixedFieldKey.fromString( fieldKeyString );
                if ( fixedFieldKeyOpt.isPresent() ) {
                    return fixedFieldKeyOpt.get();
                }
                return new DynamicFieldKey( fieldKeyString );
            }
        }
    }

    @Data
    @AllArgsConstructor
    final class DynamicFieldKey implements FieldKey {
        private final String key;

        @Override
        public String get() {
            return key;
        }
    }


    enum FixedFieldKey implements FieldKey {
          PO                     ( "po"                    )
        , ORDER_QTY              ( "order_qty"             )
        , DELIVERY_DATE          ( "delivery_date"         )
        , BUYER                  ( "buyer"                 )
        , ORDER_REF              ( "order_ref"             )
        , STYLE                  ( "style"                 )
        , TOLERANCE              ( "tolerance"             )
        , SO                     ( "so"                    )
        , LI                     ( "li"                    )
        , SIZE                   ( "size"                  )
        , FACTORY                ( "factory"               )
        , FACTORY_CODE           ( "factory_code"          )
        , SEASON                 ( "season"                )
        , PRODUCT_CATEGORY_CODE  ( "product_category_code" )
        , PRODUCT_CATEGORY       ( "product_category"      )
        , PRODUCT_TYPE_CODE      ( "product_type_code"     )
        , PRODUCT_TYPE           ( "product_type"          )
        , SCHEDULE_NO            ( "schedule_no"           )
        , COLOR                  ( "color"                 )
        , DESTINATION_CODE       ( "destination_code"      )
        , DESTINATION            ( "destination"           )
        , ERP                    ( "erp"                   )
        , BUYER_CODE             ( "buyer_code"            )
        ;

        private final String key;

        FixedFieldKey(String key) {
            this.key = key;
        }

        public static Optional<FixedFieldKey> fromString( @NonNull final String fieldKeyString ) {
            return Arrays.stream(values())
                    .filter(k -> k.key.equalsIgnoreCase(fieldKeyString))
                    .findFirst();
        }

        /**
         * Returns the lowercase key, so string concatenation shows "order_qty" and not ORDER_QTY.
         * Enum valueOf still expects the constant name.
         */
        @Override
        public String toString() {
            return key;
        }

        @Override
        public String get() {
            return key;
        }
    }

}
