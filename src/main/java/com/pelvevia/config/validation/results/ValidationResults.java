package com.pelvevia.config.validation.results;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The results collected by a validation
 */
public class ValidationResults {
    private final List<ValidationResult> results = new ArrayList<>();

    public void add(final ValidationResult.TYPE type, final String name, final String message) {
        results.add(new ValidationResult(type, name, message));
    }

    /**
     * Counts only ERROR results; WARNING and INFO results never make this non-zero.
     */
    public int getErrorCount() {
        return (int) results.stream().filter(r -> ValidationResult.TYPE.ERROR == r.getType()).count();
    }

    /**
     * Lets one collector be reused across validations, with counts back at zero.
     */
    public void clear() {
        results.clear();
    }

    /**
     * Returns the results of the given type, in the order they were added
     */
    public Iterator<ValidationResult> getResults(final ValidationResult.TYPE type) {
        // A lazy stream over the live list, so adding a result while iterating can throw
        // ConcurrentModificationException.
        return results.stream().filter(r -> type == r.getType()).iterator();
    }
}
