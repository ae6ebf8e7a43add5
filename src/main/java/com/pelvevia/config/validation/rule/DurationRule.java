/*
 * Reads a duration setting as a whole number of the field's time unit and range-checks it against
 * min and max.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.ConfigTimeUnit;
import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

import java.util.concurrent.TimeUnit;

/**
 * A HOCON duration whose length in the time unit (MILLISECONDS when NONE) lies within min..max
 */
public class DurationRule extends AbstractRule {
    public DurationRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        // NONE has no TimeUnit counterpart, so it falls back to milliseconds; every other name
        // maps one to one onto TimeUnit.
        final TimeUnit unit = ConfigTimeUnit.NONE == def.timeUnit()
                ? TimeUnit.MILLISECONDS : TimeUnit.valueOf(def.timeUnit().name());
        // The conversion truncates, e.g. 999ms read in SECONDS is 0 and fails min 1.
        return checkRange(fullPath, config.getDuration(fullPath, unit), def.min(), def.max());
    }
}
