/*
 * Checks that a string setting equals, case-sensitively, the name of one constant of the enum
 * class given as enumDef.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A string naming a constant of the enumDef
 */
public class EnumRule extends AbstractRule {
    public EnumRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        final String value = config.getString(fullPath);
        // Names are collected in declaration order and listed in the message; matching is exact,
        // so a lowercase spelling of a valid name also fails.
        final List<String> names = Arrays.stream(def.enumDef().getEnumConstants())
                .map(constant -> ((Enum<?>) constant).name())
                .collect(Collectors.toList());
        if (!names.contains(value))
            return "Value `" + value + "` at " + fullPath + " is not one of " + names;
        return null;
    }
}
