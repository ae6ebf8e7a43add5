/*
 * Unchecked validation failure that can carry the ValidationResults as a context value under
 * "results", so a catcher can read every recorded finding.
 */
package com.pelvevia.config.validation;

import com.pelvevia.config.validation.results.ValidationResults;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

public class ValidationException extends ContextedRuntimeException {
    public static final String KEY_RESULTS = "results";

    public ValidationException(String reason) {
        super(reason);
    }

    public ValidationException(String reason, ValidationResults results) {
        super(reason);
        this.addContextValue(KEY_RESULTS, results);
    }

    public ValidationResults getValidationResults(){
        // Returns null when the exception was built with only a reason.
        return (ValidationResults) getFirstContextValue(KEY_RESULTS);
    }
}
