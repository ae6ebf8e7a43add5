/*
 * Walks a settings type's public methods by reflection and checks the config path of each FieldDef
 * getter against the rule for its FieldType. CLASS fields recurse with a dotted path prefix, and
 * static CustomValidator methods run on the matching subtree. Every finding goes into one shared
 * ValidationResults keyed as "className:methodName". After validating, processValidationResults
 * hands those results to each registered processor in the order they were added, and a processor
 * may turn errors into an exception.
 */
package com.pelvevia.config.validation;

import com.pelvevia.config.FieldType;
import com.pelvevia.config.Presence;
import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.results.ValidationResult;
import com.pelvevia.config.validation.results.ValidationResults;
import com.pelvevia.config.validation.results.ValidationResultsProcessor;
import com.pelvevia.config.validation.rule.AbstractRule;
import com.pelvevia.config.validation.rule.BooleanRule;
import com.pelvevia.config.validation.rule.DirectoryRule;
import com.pelvevia.config.validation.rule.DurationRule;
import com.pelvevia.config.validation.rule.EnumRule;
import com.pelvevia.config.validation.rule.IPAddressRule;
import com.pelvevia.config.validation.rule.ListRule;
import com.pelvevia.config.validation.rule.MapRule;
import com.pelvevia.config.validation.rule.NumberRule;
import com.pelvevia.config.validation.rule.PortRule;
import com.pelvevia.config.validation.rule.PresenceRule;
import com.pelvevia.config.validation.rule.StringListRule;
import com.pelvevia.config.validation.rule.TextRule;
import com.typesafe.config.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to validate a TypeSafeConfig based on the methods within a specific type
 * <br>
 */
public class ConfigValidatorImpl implements ConfigValidator {
    /**
     * Every rule writes here. The results are not reset between validate calls, so errors from an
     * earlier validation still make later boolean returns false until clear().
     */
    private final ValidationResults results = new ValidationResults();
    /**
     * CLASS is the only FieldType with no entry here, because validateClass handles it before any
     * lookup.
     */
    private final Map<FieldType, AbstractRule> ruleMap;
    /**
     * Runs for every annotated field before its type rule, whatever its Presence.
     */
    private final PresenceRule presenceRule;
    /**
     * Used as the prefix of each result key. A nested validation overwrites it with the nested
     * type's name.
     */
    private String currentClassName = "";
    private final List<ValidationResultsProcessor> resultsProcessors = new ArrayList<>();

    public ConfigValidatorImpl() {
        presenceRule = new PresenceRule(this);

        ruleMap = new HashMap<>(12);
        ruleMap.put(FieldType.BOOLEAN, new BooleanRule(this));
        ruleMap.put(FieldType.DURATION, new DurationRule(this));
        ruleMap.put(FieldType.ENUM, new EnumRule(this));
        ruleMap.put(FieldType.IPADDRESS, new IPAddressRule(this));
        ruleMap.put(FieldType.MAP, new MapRule(this));
        ruleMap.put(FieldType.LIST, new ListRule(this));
        ruleMap.put(FieldType.NUMBER, new NumberRule(this));
        ruleMap.put(FieldType.PORT, new PortRule(this));
        ruleMap.put(FieldType.STRING_LIST, new StringListRule(this));
        ruleMap.put(FieldType.TEXT, new TextRule(this));
        ruleMap.put(FieldType.DIRECTORY, new DirectoryRule(this));
    }

    @Override
    public String getCurrentClassName() {
        return currentClassName;
    }

    @Override
    public void addValidationResultsProcessor(ValidationResultsProcessor processor) {
        // A null processor is ignored, not stored.
        if (null == processor) return;
        this.resultsProcessors.add(processor);
    }

    @Override
    public void clear() {
        // Processors and rules are kept, so the same instance can validate again with the same
        // processors.
        this.currentClassName = "";
        results.clear();
    }

    /**
     * Counts errors from every validation since the last clear().
     */
    public int getErrorCount() {
        return results.getErrorCount();
    }

    @Override
    public ValidationResults getResults() {
        return results;
    }

    public boolean hasRuleForType(final FieldType fieldType) {
        // CLASS counts as supported because validateClass handles it without a map entry.
        return FieldType.CLASS == fieldType || ruleMap.containsKey(fieldType);
    }

    @Override
    public void processValidationResults() {
        // Runs in order of registration; an exception thrown by one processor stops the processors
        // after it.
        resultsProcessors.forEach(proc -> proc.process(this.results));
    }

    @Override
    public boolean validate(final Config config, Class clazz) {
        // Def is @Inherited, so a Def on a superclass also satisfies this check. This error's key
        // uses whatever class name is left from an earlier run.
        if (!clazz.isAnnotationPresent(Settings.Def.class)) {
            addResult(ValidationResult.TYPE.ERROR, "", "No settings class found for:" + clazz.getName());
            return false;
        }

        Settings.Def def = (Settings.Def) clazz.getAnnotation(Settings.Def.class);
        // The settings class named by Def is validated, not clazz itself, with an empty path so
        // FieldDef paths are read from the root.
        validate(config, def.settings(), "");

        return (0 == results.getErrorCount());
    }

    @Override
    public boolean validate(final Config config, Settings settings) {
        // The runtime class is used, so annotations on subclass methods are included.
        validate(config, settings.getClass(), "");
        return (0 == results.getErrorCount());
    }

    @Override
    public void validate(final Config config, Class type, String path) {
        currentClassName = type.getName();
        // getMethods includes inherited public methods in no particular order, so the order of
        // results is not fixed.
        for (Method method : type.getMethods()) {
            Settings.FieldDef annotation = method.getAnnotation(Settings.FieldDef.class);

            // A method may carry both annotations; in that case both are handled.
            if (annotation != null)
                validateField(method, annotation, config, path);

            // Restored because validateField may have recursed into a nested type, which changed
            // currentClassName.
            currentClassName = type.getName();
            Settings.CustomValidator customValidator = method.getAnnotation(Settings.CustomValidator.class);

            if (customValidator != null) {
                // the custom validator gets the node at the current path, without its trailing '.'
                Config subTree = null;
                // The top-level path is empty. Nested paths come from validateClass with a
                // trailing dot, so "db." becomes getConfig("db").
                if (null == path || path.length() == 0) {
                    subTree = config;
                }
                else if (path.endsWith("."))
                    subTree = config.getConfig(path.substring(0, path.length() - 1));
                else
                    subTree = config.getConfig(path);

                callCustomValidator(subTree, method);
            }
        }
    }

    /**
     * Steps in order: presence check, which may skip an absent optional field; then CLASS
     * recursion; then the type rule.
     */
    public void validateField(Method method, Settings.FieldDef def, final Config config, String path) {
        if (validatePresence(method, def, config, path))
            return;

        if (validateClass(method, def, config, path))
            return;

        // Only reached for a type missing from ruleMap. That case throws rather than being
        // recorded as a result.
        final AbstractRule rule = ruleMap.get(def.type());
        if (null == rule)
            throw new IllegalArgumentException("Unknown def type `"
                    + def.type().toString()
                    + "` cannot proceed with rule validation");
        rule.validate(method, def, config, path, results);
    }

    /**
     * Allows a custom validator to be executed
     */
    private void callCustomValidator(final Config config, final Method method) {
        // A validator declared wrongly only gets a WARNING, so it never fails validation.
        if (!Modifier.isStatic(method.getModifiers())) {
            addResult(ValidationResult.TYPE.WARNING, method.getName(), " is not static. Cannot call");
            return;
        }

        if (method.getParameterCount() != 1) {
            addResult(ValidationResult.TYPE.WARNING, method.getName(), " takes more than one parameter");
            return;
        }

        if (method.getReturnType() != String.class) {
            addResult(ValidationResult.TYPE.WARNING, method.getName(), " return type is not String");
            return;
        }

        try {
            // The receiver is null because the method is static. The argument is the subtree. A
            // non-null return is recorded as an ERROR message, and null means the check passed.
            String result = (String) method.invoke(null, config);
            if (null != result)
                addResult(ValidationResult.TYPE.ERROR, method.getName(), result);

        } catch (InvocationTargetException ite) {
            // Unwraps the validator's own exception, so its message is recorded rather than the
            // reflection wrapper's.
            addResult(ValidationResult.TYPE.ERROR, method.getName(), ite.getTargetException());
        } catch (Exception e) {
            // Covers reflection failures such as a parameter type that does not accept a Config.
            addResult(ValidationResult.TYPE.ERROR, method.getName(), e);
        }
    }

    private boolean validatePresence(Method method, Settings.FieldDef def, final Config config, String path) {
        // The presence rule always records its findings first. The rest of this method only
        // decides whether to skip the other checks.
        presenceRule.validate(method, def, config, path, results);

        // OPTIONAL and CONDITIONAL fields are skipped when absent. For example, with path "db."
        // and def.path "port", a config without "db.port" gets an INFO result and no type check.
        if (def.presence() == Presence.REQUIRED)
            return false;

        if (!config.hasPath(path + def.path())) {
            addResult(ValidationResult.TYPE.INFO, method.getName(),
                    String.format("Skipping validation for optional setting at %s%s", path, def.path()));
            return true;
        }
        return false;
    }

    private boolean validateClass(final Method method, final Settings.FieldDef def, final Config config, String path) {
        if (def.type() != FieldType.CLASS)
            return false;

        // Recurses into the getter's return type with the prefix extended, for example "" + "db" +
        // "." gives "db.". This also sets currentClassName to the nested type.
        validate(config, method.getReturnType(), path + def.path() + ".");
        return true;
    }

    private void addResult(ValidationResult.TYPE type, String methodName, String message) {
        // Produces keys such as "com.x.Foo:getName".
        results.add(type, String.format("%s:%s", currentClassName, methodName), message);
    }

    private void addResult(ValidationResult.TYPE type, String methodName, Throwable t) {
        // Only the message is kept; a null message becomes "Exception: null".
        addResult(type, methodName, "Exception: " + t.getMessage());
    }
}
