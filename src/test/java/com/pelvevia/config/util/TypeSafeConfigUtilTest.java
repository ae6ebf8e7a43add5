/*
 * Tests TypeSafeConfigUtil end to end: parsing HOCON and JSON while validating against an
 * application class's settings, reading typed ip, multicast and host:port values, and the helpers
 * that apply system.properties, split a config by top-level key and pretty-print it with its
 * source file. The validation cases share the Endpoint class and its EndpointSettings.
 */
package com.pelvevia.config.util;

import com.pelvevia.config.Settings;
import com.pelvevia.config.settings.EndpointSettings;
import com.pelvevia.config.validation.ValidationException;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TypeSafeConfigUtilTest {

    /**
     * Only the annotation matters: it names the settings class the parse-and-validate helpers
     * check the config against.
     */
    @Settings.Def(settings = EndpointSettings.class)
    static class Endpoint {
    }

    @Test
    void parsesAndValidates() {
        assertEquals("a", TypeSafeConfigUtil.parseAndValidateConfigFromHoconWithClass("name = a, ip = \"10.0.0.1:80\"", Endpoint.class).getString("name"));
        assertEquals("a", TypeSafeConfigUtil.parseAndValidateConfigFromJsonWithClass("{\"name\": \"a\", \"ip\": \"10.0.0.1:80\"}", Endpoint.class).getString("name"));
        // Port 99999 breaks only the ip check, so exactly one error is collected and carried in
        // the exception.
        ValidationException e = assertThrows(ValidationException.class,
                () -> TypeSafeConfigUtil.parseAndValidateConfigFromHoconWithClass("name = a, ip = \"10.0.0.1:99999\"", Endpoint.class));
        assertEquals(1, e.getValidationResults().getErrorCount());
        // Truncated JSON fails in the parser before validation, so a ConfigException escapes
        // rather than a ValidationException.
        assertThrows(ConfigException.class, () -> TypeSafeConfigUtil.parseAndValidateConfigFromJsonWithClass("{\"name\": ", Endpoint.class));
    }

    @Test
    void readsTypedValues() {
        // Here multicast is an object with group and port, unlike the ip:port string form of ip.
        Config config = ConfigFactory.parseString("name = a, ip = \"10.0.0.1:80\", multicast { group = \"239.0.0.1\", port = 5000 }");
        EndpointSettings settings = new EndpointSettings(config);
        assertEquals("a", settings.getName());
        assertEquals(new InetSocketAddress("10.0.0.1", 80), settings.getIPAddress());
        assertEquals(new InetSocketAddress("10.0.0.1", 80), TypeSafeConfigUtil.getIPAddress(config, "ip"));
        assertEquals(new InetSocketAddress("239.0.0.1", 5000), TypeSafeConfigUtil.getMulticast(config, "multicast"));
        assertEquals(new InetSocketAddress("255.255.255.255", 65535), TypeSafeConfigUtil.validateAndParseIPAddress("255.255.255.255:65535"));
        // parseHostAndPort trims the parts and accepts a host name, which the strict IP pattern
        // below rejects.
        assertEquals(new InetSocketAddress("host", 80), NetUtils.parseHostAndPort(" host : 80 "));
        // Each bad value breaks one part: a missing port, an octet above 255, a port above 65535
        // and a host name in place of an address.
        for (String bad : new String[]{"10.0.0.1", "256.0.0.1:80", "10.0.0.1:65536", "host:80"})
            assertThrows(ConfigException.ValidationFailed.class, () -> TypeSafeConfigUtil.validateAndParseIPAddress(bad), bad);
    }

    @Test
    void configHelpers(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("app.conf"), "system.properties { \"pelvevia.test\" = on }, server { port = 1 }");
        Config config = ConfigFactory.parseFile(file.toFile());
        // Sets the entries under system.properties as JVM system properties; the unquoted on stays
        // the text on, and the property remains set for later tests in the same JVM.
        TypeSafeConfigUtil.loadSystemProperties(config, LoggerFactory.getLogger(TypeSafeConfigUtilTest.class));
        assertEquals("on", System.getProperty("pelvevia.test"));
        Map<String, Config> map = TypeSafeConfigUtil.asMap(config);
        assertEquals(1, map.get("server").getInt("port"));
        // The two top-level keys, system and server, give two entries.
        assertEquals(2, map.size());
        String printed = TypeSafeConfigUtil.prettyPrint(config);
        // The output starts with a line naming the parsed file, then renders keys quoted, as in
        // "port" : 1.
        assertTrue(printed.startsWith("Source Filename: " + file + "\n"), printed);
        assertTrue(printed.contains("\"port\" : 1"), printed);
    }
}
