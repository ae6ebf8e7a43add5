/*
 * Validates a list setting by reading it with getList, which throws ConfigException for a scalar
 * such as list = x; element types are not checked.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

/**
 * A HOCON list
 */
public class ListRule extends AbstractRule {
    public ListRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        config.getList(fullPath);
        return null;
    }
}
