/*
 * Makes a validation fail loudly: when the collected results hold at least one ERROR, it throws a
 * ValidationException that carries the whole result set.
 */
package com.pelvevia.config.validation.results.processor;

import com.pelvevia.config.validation.ValidationException;
import com.pelvevia.config.validation.results.ValidationResults;
import com.pelvevia.config.validation.results.ValidationResultsProcessor;

/**
 * Throws a ValidationException when the results hold an error
 */
public class ThrowExceptionOnError implements ValidationResultsProcessor {
    @Override
    public void process(final ValidationResults results) {
        final int errors = results.getErrorCount();
        // WARNING and INFO results never count here.
        if (0 < errors)
            throw new ValidationException("Config validation failed with " + errors + " error(s)", results);
    }
}
