package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.pelvevia.config.validation.results.ValidationResult;
import com.pelvevia.config.validation.results.ValidationResults;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Validates the setting of a FieldDef. An absent setting is left to the PresenceRule,
 * so a type rule only reads and checks a present value.
 */
public abstract class AbstractRule {
    protected final ConfigValidator validator;

    protected AbstractRule(final ConfigValidator validator) {
        this.validator = validator;
    }

    /**
     * Absent settings produce nothing here. PresenceRule overrides this to act only on absence.
     */
    public void validate(Method method, Settings.FieldDef def, Config config, String path, ValidationResults results) {
        // The path is empty or ends with a dot, as MapRule passes it, so the concatenation yields
        // a full path.
        final String fullPath = path + def.path();
        if (config.hasPath(fullPath))
            report(method, results, () -> check(def, config, fullPath));
    }

    /**
     * Checks the setting at fullPath
     *
     * @return the error message, or null when the setting is valid
     */
    protected abstract String check(Settings.FieldDef def, Config config, String fullPath);

    /**
     * Adds the message of the check, or of the ConfigException it throws, as an ERROR
     */
    protected void report(final Method method, final ValidationResults results, final Supplier<String> check) {
        // A wrongly typed value makes the getter throw ConfigException. Its message becomes the
        // error, so type rules need only call the getter.
        String error;
        try {
            error = check.get();
        } catch (ConfigException e) {
            error = e.getMessage();
        }
        // A null result means valid and adds nothing.
        if (null != error)
            results.add(ValidationResult.TYPE.ERROR, validator.getCurrentClassName() + ":" + method.getName(), error);
    }

    protected static String checkRange(final String fullPath, final Number value, final long min, final long max) {
        // Compared as double so ints, longs and decimals share one check. Both bounds are
        // inclusive: with 1..10, 10 passes and 11 fails.
        if (value.doubleValue() < min || value.doubleValue() > max)
            return String.format("Value %s at %s is not within %d..%d", value, fullPath, min, max);
        return null;
    }
}
