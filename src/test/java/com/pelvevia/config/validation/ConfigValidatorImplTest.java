/*
 * Tests ConfigValidatorImpl by validating parsed HOCON against settings interfaces declared here
 * and comparing the sorted names, Class:method, of the results of one severity. Each case overlays
 * its input on GOOD, a config valid for Types, so only the overridden keys can fail. The validator
 * keeps results across calls, so a test clears it before validating again. Cases cover one rule
 * per field type, presence, nested classes and maps, custom validators and the throwing results
 * processor.
 */
package com.pelvevia.config.validation;

import com.pelvevia.config.ConfigTimeUnit;
import com.pelvevia.config.FieldType;
import com.pelvevia.config.Presence;
import com.pelvevia.config.Settings;
import com.pelvevia.config.settings.EndpointSettings;
import com.pelvevia.config.types.Mode;
import com.pelvevia.config.validation.results.ValidationResult;
import com.pelvevia.config.validation.results.processor.ThrowExceptionOnError;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class ConfigValidatorImplTest {

    /**
     * One field per type rule, so each error is named after the method of the field it concerns.
     */
    public interface Types extends Settings {
        @Settings.FieldDef(type = FieldType.IPADDRESS, path = "ip") String ip();
        @Settings.FieldDef(type = FieldType.PORT, path = "port") int port();
        @Settings.FieldDef(type = FieldType.NUMBER, path = "number", min = 1, max = 10) int number();
        @Settings.FieldDef(type = FieldType.DURATION, path = "duration", min = 1, max = 10, timeUnit = ConfigTimeUnit.SECONDS) long duration();
        @Settings.FieldDef(type = FieldType.ENUM, path = "mode", enumDef = Mode.class) Mode mode();
        @Settings.FieldDef(type = FieldType.TEXT, path = "text", maxLength = 3) String text();
        @Settings.FieldDef(type = FieldType.BOOLEAN, path = "flag") boolean flag();
        @Settings.FieldDef(type = FieldType.STRING_LIST, path = "names") List<String> names();
        @Settings.FieldDef(type = FieldType.MAP, path = "map") Map<String, Object> map();
        @Settings.FieldDef(type = FieldType.LIST, path = "list") List<Object> list();
        @Settings.FieldDef(type = FieldType.DIRECTORY, path = "dir") String dir();
    }

    /**
     * Validating App finds Types through this annotation; passing Types directly has no such
     * annotation and fails.
     */
    @Settings.Def(settings = Types.class)
    public static class App {
    }

    /**
     * Presence cases: required relies on the default presence, which the tests show to be
     * required, and invalid carries a condition without '='.
     */
    public interface Presences extends Settings {
        @Settings.FieldDef(type = FieldType.TEXT, path = "required") String required();
        @Settings.FieldDef(type = FieldType.TEXT, path = "optional", presence = Presence.OPTIONAL) String optional();
        @Settings.FieldDef(type = FieldType.TEXT, path = "conditional", presence = Presence.CONDITIONAL, condition = "flag=false") String conditional();
        @Settings.FieldDef(type = FieldType.TEXT, path = "invalid", presence = Presence.CONDITIONAL, condition = "flag") String invalid();
    }

    /**
     * A custom validator returns an error message or null; for main with no host it reports no
     * host, so it sees the config of the node being validated.
     */
    public interface Server extends Settings {
        @Settings.FieldDef(type = FieldType.PORT, path = "port") int port();

        @Settings.CustomValidator
        static String host(Config config) {
            return config.hasPath("host") ? null : "no host";
        }
    }

    /**
     * main is a nested CLASS setting, and others is a MAP whose every entry is validated as
     * Server.
     */
    public interface Servers extends Settings {
        @Settings.FieldDef(type = FieldType.CLASS, path = "main") Server main();
        @Settings.FieldDef(type = FieldType.MAP, path = "others", valueType = Server.class) Map<String, Server> others();
    }

    /**
     * Custom validators of the wrong shape, non-static, with an extra parameter or not returning
     * String, are reported as WARNING, while one that throws is an ERROR.
     */
    public interface Custom extends Settings {
        @Settings.CustomValidator String notStatic(Config config);

        @Settings.CustomValidator
        static String twoParameters(Config config, String other) { return null; }

        @Settings.CustomValidator
        static int notString(Config config) { return 0; }

        @Settings.CustomValidator
        static String fails(Config config) { throw new IllegalStateException("boom"); }

        @Settings.CustomValidator
        static String route(Config config) {
            // A route without a leading slash, such as api, yields a message and /api yields null.
            return Utils.validateHttpRoute(config.getString("route"), "enabled", "route");
        }
    }

    /**
     * A valid value for every Types field; dir is the working directory, which exists.
     */
    private static final String GOOD = "ip = \"10.0.0.1:80\", port = 80, number = 5, duration = 5000ms, mode = ENABLED,"
            + " text = abc, flag = true, names = [a, b], map { a = 1 }, list = [1, 2], dir = \".\"";

    private final ConfigValidatorImpl validator = new ConfigValidatorImpl();

    private List<String> validate(Class<?> type, String hocon, ValidationResult.TYPE resultType) {
        // withFallback lets the given HOCON override keys of GOOD while GOOD fills the rest; the
        // empty prefix keeps field paths as they are.
        validator.validate(ConfigFactory.parseString(hocon).withFallback(ConfigFactory.parseString(GOOD)), type, "");
        return names(resultType);
    }

    private List<String> names(ValidationResult.TYPE type) {
        List<String> names = new ArrayList<>();
        // The name is the second space-separated token of toString, e.g. the class name of Types
        // followed by :port.
        validator.getResults().getResults(type).forEachRemaining(r -> names.add(r.toString().split(" ")[1]));
        // Sorting makes comparisons independent of the order in which rules and methods ran.
        return names.stream().sorted().collect(Collectors.toList());
    }

    private static List<String> named(Class<?> type, String... methods) {
        return Stream.of(methods).map(m -> type.getName() + ":" + m).sorted().collect(Collectors.toList());
    }

    @Test
    void validatesConfigAgainstApplicationClass() {
        // The application class leads to Types through its Def annotation, and true means no
        // errors.
        assertTrue(validator.validate(ConfigFactory.parseString(GOOD), App.class));
        // A settings interface has no Def annotation, so validation fails with an error naming it.
        assertFalse(validator.validate(ConfigFactory.parseString(GOOD), Types.class));
        assertTrue(validator.getResults().getResults(ValidationResult.TYPE.ERROR).next().toString()
                .contains("No settings class found for:" + Types.class.getName()));
    }

    @Test
    void badValueOfEachTypeIsAnError() {
        // GOOD alone yields no errors.
        assertEquals(List.of(), validate(Types.class, "", ValidationResult.TYPE.ERROR));
        assertEquals(named(Types.class, "ip", "port", "number", "duration", "mode", "text", "flag", "names", "map", "list", "dir"),
                validate(Types.class, "ip = \"10.0.0.256:80\", port = 65536, number = 11, duration = 11s, mode = ON,"
                        + " text = abcd, flag = maybe, names = x, map = x, list = x, dir = \"/no/such/dir\"", ValidationResult.TYPE.ERROR));
    }

    @Test
    void numberAndDurationBounds() {
        // 0 is below min 1, and 999ms truncates to 0 seconds, below min 1.
        assertEquals(named(Types.class, "number", "duration"), validate(Types.class, "number = 0, duration = 999ms", ValidationResult.TYPE.ERROR));
        // Results accumulate, so they are cleared before the next validate.
        validator.clear();
        // Bounds are inclusive: 10 and 10s are accepted.
        assertEquals(List.of(), validate(Types.class, "number = 10, duration = 10s", ValidationResult.TYPE.ERROR));
    }

    @Test
    void presence() {
        // GOOD supplies flag = true, so conditional's flag=false condition does not hold; required
        // is absent and invalid's condition lacks '='.
        assertEquals(named(Presences.class, "required", "invalid"), validate(Presences.class, "", ValidationResult.TYPE.ERROR));
        // Absent optional, conditional and invalid settings are also noted as INFO, while required
        // is not.
        assertEquals(named(Presences.class, "optional", "conditional", "invalid"), names(ValidationResult.TYPE.INFO));
        validator.clear();
        // With flag = false the condition now holds, so conditional becomes an error too.
        assertEquals(named(Presences.class, "required", "conditional", "invalid"),
                validate(Presences.class, "flag = false", ValidationResult.TYPE.ERROR));
    }

    @Test
    void classAndMapEntriesAreValidatedAsTheirSettingsClass() {
        // main lacks host, caught by its custom validator; entry a has a non-numeric port; b is
        // valid, so each name occurs once.
        assertEquals(named(Server.class, "host", "port"),
                validate(Servers.class, "main { port = 1 }, others { a { port = x, host = h }, b { port = 2, host = h } }", ValidationResult.TYPE.ERROR));
    }

    @Test
    void customValidators() {
        // route = api lacks a leading slash and fails alongside the throwing validator.
        assertEquals(named(Custom.class, "fails", "route"), validate(Custom.class, "route = api", ValidationResult.TYPE.ERROR));
        // The three malformed validators show up only as warnings.
        assertEquals(named(Custom.class, "notStatic", "twoParameters", "notString"), names(ValidationResult.TYPE.WARNING));
        validator.clear();
        // /api passes, leaving only the throwing validator as an error.
        assertEquals(named(Custom.class, "fails"), validate(Custom.class, "route = \"/api\"", ValidationResult.TYPE.ERROR));
    }

    @Test
    void checksHttpRoute() {
        // An empty route or api without a leading slash yields a message, and a blank key argument
        // throws ContextedRuntimeException.
        assertNull(Utils.validateHttpRoute("/api", "enabled", "route"));
        assertNotNull(Utils.validateHttpRoute("", "enabled", "route"));
        assertNotNull(Utils.validateHttpRoute("api", null, "route"));
        assertThrows(ContextedRuntimeException.class, () -> Utils.validateHttpRoute("/api", "enabled", " "));
    }

    @Test
    void validatesSettingsInstance() {
        // Validating an instance checks the settings of its class; here name and ip are present
        // and valid.
        Config config = ConfigFactory.parseString("name = a, ip = \"10.0.0.1:80\"");
        assertTrue(validator.validate(config, new EndpointSettings(config)));
        config = ConfigFactory.parseString("ip = \"10.0.0.1\"");
        // A missing name and an ip without a port fail both checks.
        assertFalse(validator.validate(config, new EndpointSettings(config)));
        // Errors are named after the annotated getters of EndpointSettings.
        assertEquals(named(EndpointSettings.class, "getName", "getIPAddress"), names(ValidationResult.TYPE.ERROR));
    }

    @Test
    void throwsOnErrorsAndClears() {
        // The processor runs only when processValidationResults is called, not during validate.
        validator.addValidationResultsProcessor(new ThrowExceptionOnError());
        // port = x and flag = x each give one error.
        validate(Types.class, "port = x, flag = x", ValidationResult.TYPE.ERROR);
        assertEquals(2, validator.getErrorCount());
        ValidationException e = assertThrows(ValidationException.class, validator::processValidationResults);
        assertEquals(2, e.getValidationResults().getErrorCount());
        // After clear no errors remain, so processing again must not throw.
        validator.clear();
        assertEquals(0, validator.getErrorCount());
        validator.processValidationResults();
    }
}
