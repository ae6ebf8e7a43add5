package com.pelvevia.config.util;

import com.pelvevia.config.Constants;
import com.pelvevia.config.validation.ConfigValidatorImpl;
import com.pelvevia.config.validation.ValidationException;
import com.pelvevia.config.validation.results.ValidationResult;
import com.pelvevia.config.validation.results.processor.ThrowExceptionOnError;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigOriginFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigSyntax;
import com.typesafe.config.ConfigUtil;
import com.typesafe.config.ConfigValue;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions to assist when using the TypesafeConfig framework
 */
public class TypeSafeConfigUtil {

    private TypeSafeConfigUtil() {
    }

    private static final String SYSTEM_PROPERTIES = "system.properties";

    /**
     * This method will operate against the config object and, if a system.properties node
     * is specified, set each of its entries as a java system property.
     */
    public static void loadSystemProperties(Config appConfig, final Logger logger) {
        // Does nothing when the node is absent.
        if (appConfig.hasPath(SYSTEM_PROPERTIES)) {
            final Config cfg = appConfig.getConfig(SYSTEM_PROPERTIES);
            for (final Map.Entry<String, ConfigValue> entry : cfg.root().entrySet()) {
                final String key = entry.getKey();
                // The key is quoted so a name containing dots, like a.b, is read as one key and
                // not as a nested path.
                final String value = cfg.getString(ConfigUtil.quoteString(key));
                logger.info("Loaded systemProperty: {} = {}", key, value);
                // Properties are JVM-wide, and an existing entry with the same key is overwritten.
                System.setProperty(key, value);
            }
        }
    }


    /**
     * Converts a typesafe root config node into a map of its top-level keys to their sub configs
     */
    public static Map<String, Config> asMap(final Config config) {
        // A HashMap, so the key order of the config is not kept.
        Map<String, Config> map = new HashMap<>();
        config.root().entrySet().forEach(
                (entry) -> {
                    final String key = entry.getKey();
                    // Every top-level value must be an object; a scalar value throws
                    // ConfigException.WrongType.
                    Config value = config.getConfig(key);
                    map.put(key, value);
                }
        );

        return map;
    }

    public static String prettyPrint(Config config) {
        // filename() is null when the config was not parsed from a file, which prints as "null".
        return "Source Filename: " + config.origin().filename() + "\n"
                + config.root().render(
                ConfigRenderOptions.defaults()
                        .setOriginComments(false)
                        .setComments(false));
    }

    /**
     * Reads multicast.group and multicast.port and checks them joined as group:port. The key only
     * labels the error.
     */
    public static InetSocketAddress getMulticast(Config config, final String key) {
        Config cfg = config.getConfig("multicast");
        StringBuilder sb = new StringBuilder(cfg.getString("group")).append(':').append(cfg.getString("port"));
        return validateAndParseIPAddress(sb.toString(), key);
    }

    /**
     * Get the config value as IP address:port pair
     *
     * @param config the configuration to read a value from
     * @param key    the key within the config to extra the value
     * @return the extracted IP address value
     * @throws ConfigException if the value is not valid
     */
    public static InetSocketAddress getIPAddress(final Config config, final String key) {
        // A missing key throws ConfigException.Missing before any format check is made.
        final String addr = config.getString(key);
        return validateAndParseIPAddress(addr, key);
    }

    /**
     * Check if the supplied address is a valid IPADDRESS
     *
     * @param addr the address to check
     * @return the parsed IPADDRESS instance
     * @throws ConfigException.ValidationFailed if the string is not valid
     */
    public static InetSocketAddress validateAndParseIPAddress(final String addr) {
        // Problems found this way carry a null config key.
        return validateAndParseIPAddress(addr, null);
    }

    /**
     * Check if the supplied address is a valid IPADDRESS
     *
     * @param addr the address to check
     * @param configKey "optional" configuration key that was the source of the addr
     * @return the parsed IPADDRESS instance
     * @throws ConfigException.ValidationFailed if the string is not valid
     */
    public static InetSocketAddress validateAndParseIPAddress(final String addr, String configKey) {
        // The pattern check runs first, so bad input surfaces as ConfigException.ValidationFailed
        // and not as a parse error from NetUtils.
        Matcher matcher = Constants.IPADDRESS_PATTERN.matcher(addr);
        if(!matcher.matches()) {
            throw new ConfigException.ValidationFailed(
                    Collections.singletonList(
                            new ConfigException.ValidationProblem(configKey,
                                    ConfigOriginFactory.newSimple(),
                                    "Could not convert value `" + addr + "` to InetSocketAddress, is not of the format w.x.y.z:0000"))
            );
        }

        return NetUtils.parseHostAndPort(addr);
    }

    /**
     * Strict JSON syntax, so HOCON-only features are parse errors.
     */
    public static Config parseConfigFromJson(String strJson) {
        final ConfigParseOptions options = ConfigParseOptions.defaults()
                .setSyntax(ConfigSyntax.JSON)
                .setAllowMissing(false);
        return ConfigFactory.parseReader(new StringReader(strJson), options);
    }

    /**
     * Parses a hocon formatted string
     *
     * @param strConf conf formatted string
     * @return Typesafe config instance
     */
    public static Config parseConfigFromConf(String strConf) {
        final ConfigParseOptions options = ConfigParseOptions.defaults()
                .setSyntax(ConfigSyntax.CONF)
                .setAllowMissing(false);
        // The result is not resolved; substitutions are resolved later, for example by
        // BasicSettings.
        return ConfigFactory.parseReader(new StringReader(strConf), options);
    }

    /**
     * Throws ValidationException when any error is recorded; otherwise it returns the parsed
     * config unchanged.
     */
    public static Config parseAndValidateConfigFromHoconWithClass(String hocon, Class clazz) {
        Config config = parseConfigFromConf(hocon);
        return validateConfig(config, clazz);
    }

    public static Config parseAndValidateConfigFromJsonWithClass(String json, Class clazz) {
        Config config = parseConfigFromJson(json);
        return validateConfig(config, clazz);
    }

    public static Config validateConfig(Config config, Class clazz) {
        // A new validator per call, so results from different calls never mix.
        ConfigValidatorImpl validator = new ConfigValidatorImpl();
        validator.addValidationResultsProcessor(new ThrowExceptionOnError());
        validator.validate(config, clazz);
        // The catch relies on ThrowExceptionOnError signalling errors with ValidationException.
        // Each error is logged under clazz's logger before the exception is rethrown.
        try {
            validator.processValidationResults();
        } catch (ValidationException e) {
            Logger logger = LoggerFactory.getLogger(clazz);
            validator.getResults().getResults(ValidationResult.TYPE.ERROR).forEachRemaining(
                    r -> logger.error("Error validating config for class: " + r.toString())
            );
            throw e;
        }
        return config;
    }
}
