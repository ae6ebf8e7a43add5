/*
 * Contract for checking a Config against the FieldDef-annotated methods of a settings type.
 * Results are collected, and registered processors then act on them.
 */
package com.pelvevia.config.validation;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.results.ValidationResults;
import com.pelvevia.config.validation.results.ValidationResultsProcessor;
import com.typesafe.config.Config;

public interface ConfigValidator {
    String getCurrentClassName();

    boolean validate(Config config, Class clazz);

    boolean validate(Config config, Settings settings);

    /**
     * Validate the config for the passed in class
     */
    void validate(Config config, Class type, String path);

    void addValidationResultsProcessor(ValidationResultsProcessor resultsProcessor);

    /**
     * Call after validate; each processor receives the collected results.
     */
    void processValidationResults();

    /**
     * Returns the collected validation results
     */
    ValidationResults getResults();

    void clear();
}
