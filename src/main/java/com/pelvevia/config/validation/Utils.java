/*
 * Helper for custom validators that check an HTTP route setting. It returns an error message, or
 * null when the route is acceptable, which matches the convention where a null return from a
 * CustomValidator means no error.
 */
package com.pelvevia.config.validation;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ContextedRuntimeException;

public class Utils {
    private Utils(){}

    public static String validateHttpRoute(String route, String enableSettingName, String settingName) {
        // The placeholder only affects message text.
        String verifiedEnableSettingName = StringUtils.isBlank(enableSettingName) ? "no enable setting" : enableSettingName;
        // A blank settingName means the caller passed bad arguments, so this throws with route and
        // enable name as context instead of returning a message.
        if (StringUtils.isBlank(settingName)) {
            String msg = "Invalid argument passed to validateHttpRoute, the settingName cannot be null. If this happens, it's an issue with the code and cannot be fixed. Please check the caller of this method to be sure that a valid setting is passed";
            throw new ContextedRuntimeException(msg).addContextValue("route", route).addContextValue("enable_setting_name", enableSettingName);
        }
        // Whitespace-only counts as blank. A route "api" with names "http.enabled" and
        // "http.route" yields "http.enabled is true, http.route must start with a /, actual
        // setting: api".
        if (StringUtils.isBlank(route)) {
            return String.format("%s is true, but %s is empty or null, which cannot be", verifiedEnableSettingName, settingName);
        } else if (!route.startsWith("/")) {
            return String.format("%s is true, %s must start with a /, actual setting: %s", verifiedEnableSettingName, settingName, route);
        }
        return null;
    }


}
