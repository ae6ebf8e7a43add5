package com.pelvevia.config;

/**
 * Each constant selects a rule in ConfigValidatorImpl; CLASS instead recurses into the annotated
 * getter's return type.
 */
public enum FieldType {

    /**
     * An inet address in the format [0-255].[0-255].[0-255].[0-255]:[0-65535]
     */
    IPADDRESS,
    /**
     * A valid port [0-65535]
     */
    PORT,

    /**
     * Any valid number
     */
    NUMBER,

    /**
     * Matches a HOCON compliant Duration use https://github.com/lightbend/config/blob/master/HOCON.md
     */
    DURATION,

    /**
     * String value of enum.
     */
    ENUM, TEXT,
    /**
     * A boolean conforms to HOCON spec
     */
    BOOLEAN,

    /**
     * designates that the type is another Config Instance
     */
    CLASS,

    /**
     * A list of strings that conforms to HOCON spec
     */
    STRING_LIST,
    /**
     * A map that conforms to HOCON spec
     */
    MAP,

    /**
     * A list that conforms to HOCON spec, comma separated
     */
    LIST, DIRECTORY
}
