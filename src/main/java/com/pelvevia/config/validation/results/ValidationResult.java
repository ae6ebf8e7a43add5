/*
 * Holds one immutable result of a validation: its severity, the name of the check that raised it
 * and a free-text message.
 */
package com.pelvevia.config.validation.results;

/**
 * One validation result, named "Class:method"
 */
public class ValidationResult {
    public enum TYPE {
        ERROR,
        WARNING,
        INFO
    }

    private final TYPE type;
    private final String name;
    private final String message;

    public ValidationResult(final TYPE type, final String name, final String message) {
        this.type = type;
        this.name = name;
        this.message = message;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public String toString() {
        // Joins the fields with single spaces, e.g. ERROR some.Class:port message, which tests
        // split to read the name as the second token.
        return type + " " + name + " " + message;
    }
}
