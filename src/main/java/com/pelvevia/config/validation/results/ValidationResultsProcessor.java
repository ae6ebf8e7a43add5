package com.pelvevia.config.validation.results;

/**
 * Acts on the results of a validation
 */
public interface ValidationResultsProcessor {
    /**
     * Called with the collected results. It may throw to abort, as ThrowExceptionOnError does.
     */
    void process(ValidationResults results);
}
