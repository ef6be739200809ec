/*
 * Static rules for usernames: 6 to 20 characters, each a letter, digit, dot, hyphen or underscore.
 * isTooShort, isTooLong and isValidUsername each check one rule, and sanitize forces any string
 * into the allowed form.
 */
package com.zalnomex.login;

import android.text.TextUtils;

public class UsernameValidator {

    public static boolean isTooLong(String username) {

        return username != null && username.length() > 20;
    }

    public static boolean isTooShort(String username) {

        return TextUtils.isEmpty(username) || username.length() < 6;
    }

    public static boolean isAllowedChar(char charAt) {

        // Character.isLetter and isDigit accept any Unicode letter or digit, not just ASCII.
        return Character.isLetter(charAt)
                || Character.isDigit(charAt)
                || '.' == charAt
                || '-' == charAt
                || '_' == charAt;
    }

    /**
     * Drops disallowed characters, pads with '1' to at least 6, and cuts to 20. For example, "a
     * b!" becomes "ab", then "ab1111".
     */
    public static String sanitize(String username) {

        StringBuilder sb = new StringBuilder();

        for (char charAt : username.toCharArray()) {

            if (isAllowedChar(charAt)) {

                sb.append(charAt);
            }
        }

        while (sb.length() < 6) {

            sb.append('1');
        }

        return sb.length() > 20 ? sb.substring(0, 20) : sb.toString();
    }

    /**
     * Checks characters only, so an empty string passes; callers check isTooShort first.
     */
    public static boolean isValidUsername(String username) {

        for (char charAt : username.toCharArray()) {

            if (!isAllowedChar(charAt)) {

                return false;
            }
        }

        return true;
    }
}
