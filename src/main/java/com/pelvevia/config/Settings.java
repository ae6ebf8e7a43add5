package com.pelvevia.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker for types whose annotated getters describe a config.
 */
public interface Settings {

    /**
     * Put on a class passed to validateConfig to name the Settings type whose annotated getters
     * describe its config.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Def {
        Class<? extends Settings> settings();
    }

    /**
     * Marks a public getter whose value at path is checked by the rule for its type.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface FieldDef {
        /**
         * Field type to validate
         */
        FieldType type();

        /**
         * Indicates if the field is optional or not
         */
        Presence presence() default Presence.REQUIRED;

        /**
         * relative path to the current config instance
         */
        String path();

        /**
         * This field will specific the length of the bytes to validate against.
         * <br>-1 is default, which indicates no check
         */
        short maxLength() default -1;

        /**
         * This field will specify the max bound on the validation of Duration Type
         * and Number type
         */
        int max() default Integer.MAX_VALUE;

        /**
         * This field will specify the min bound on the validation of Duration Type
         * and Number type
         */
        int min() default Integer.MIN_VALUE;

        /**
         * Condition to evaluate in order to determine if we should validate this field
         * Evaluation is based only on string equality
         */
        String condition() default "";

        /**
         * Enumeration of allowable values, represented by a java Enum class
         */
        Class enumDef() default NONE.class;

        /**
         * Value-type for Java Map
         */
        Class valueType() default NONE.class;

        /**
         * Time Unit for the Number type
         */
        ConfigTimeUnit timeUnit() default ConfigTimeUnit.NONE;
    }

    /**
     * Marks a static method taking one Config and returning String. A non-null return is recorded
     * as an error, and a method that does not fit this shape only yields a warning.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface CustomValidator {
    }
}
