/*
 * Reports settings that must exist but do not. Unlike the type rules it overrides validate to act
 * only when the path is absent, and hands check the parent path rather than the full one. REQUIRED
 * fails whenever absent, CONDITIONAL fails only when its relativePath=value condition holds, and
 * any other presence passes.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.pelvevia.config.validation.results.ValidationResults;
import com.typesafe.config.Config;

import java.lang.reflect.Method;

/**
 * Checks that a REQUIRED setting, or a CONDITIONAL one whose condition holds, is present
 */
public class PresenceRule extends AbstractRule {
    public PresenceRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    public void validate(Method method, Settings.FieldDef def, Config config, String path, ValidationResults results) {
        // The parent path is passed because the condition path is relative to the same node as the
        // setting.
        if (!config.hasPath(path + def.path()))
            report(method, results, () -> check(def, config, path));
    }

    /**
     * Checks an absent setting, path being the node that holds it
     */
    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String path) {
        switch (def.presence()) {
            case REQUIRED:
                return "Missing required setting at " + path + def.path();
            case CONDITIONAL:
                final String condition = def.condition();
                // The split is at the first '=', so flag=false gives the path flag and the
                // expected value false.
                final int separator = condition.indexOf('=');
                // A condition without '=' is itself reported, once for each absent setting that
                // uses it.
                if (separator < 0)
                    return "Invalid condition `" + condition + "` for " + path + def.path() + ", expected relativePath=value";
                final String conditionPath = path + condition.substring(0, separator);
                // An absent condition setting means the condition does not hold; getString reads a
                // boolean false as the text false, so it matches.
                if (config.hasPath(conditionPath)
                        && config.getString(conditionPath).equals(condition.substring(separator + 1)))
                    return "Missing setting at " + path + def.path() + ", required when " + condition;
                return null;
            default:
                return null;
        }
    }
}
