package com.pelvevia.config;

/**
 * Enum used by the Settings.FieldDef annotation
 */
public enum Presence {
    /**
     * This field is required for validation of this HOCON instance
     */
    REQUIRED,

    /**
     * Used to specify that this field is optional
     */
    OPTIONAL,

    /**
     * This field's requirement is dependent on the value indicated by <i>path</i>
     */
    CONDITIONAL
}
