/*
 * Validates a boolean setting by reading it; getBoolean throws ConfigException for a value such as
 * maybe, which the base class reports as the error.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

/**
 * A boolean
 */
public class BooleanRule extends AbstractRule {
    public BooleanRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        config.getBoolean(fullPath);
        return null;
    }
}
