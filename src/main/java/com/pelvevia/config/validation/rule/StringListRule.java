/*
 * Validates a list of strings by reading it with getStringList, which throws ConfigException when
 * the value is not a list, e.g. names = x.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

/**
 * A list of strings
 */
public class StringListRule extends AbstractRule {
    public StringListRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        config.getStringList(fullPath);
        return null;
    }
}
