/*
 * Turns comma-joined field strings into JSON objects for login, new customer, order header, order
 * detail and road plan records by replacing %A%, %B% and later placeholders in fixed templates.
 * Each generator splits its input, escapes every field through json, and fills the placeholders so
 * that field index n lands in the nth letter placeholder. Generators whose records carry free text
 * rejoin surplus commas into that field through fields. The others need values that contain no
 * commas.
 */
package com.dorvevia.application.controller;

import com.dorvevia.application.Utilities.Utilities;

import org.json.JSONObject;

import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds JSON by positional substitution; each value is escaped as a JSON string before it goes in.
 */
public class GenerateJson {
    /**
     * gpslong and gpslatt sit outside quotes, so fields 2 and 3 must already be JSON number text;
     * the escaping adds no quotes.
     */
    public static final String JSON_LOGIN_TEMPLATE = "{\"mbid\":\"%A%\",\"agent\":\"%B%\",\"gpslong\":%C%,\"gpslatt\":%D%,\"sentflg\":false,\"logindtetime\":\"%E%\"}";
    /**
     * cterm and climit are unquoted, so fields 2 and 3 of the new-customer input must be JSON
     * number text.
     */
    public static final String JSON_NEWCUSTOMER_TEMPLATE = "{\"accno\":\"%A%\",\"custnme\":\"%B%\",\"cterm\":%C%,\"climit\":%D%,\"mbcustid\":\"%E%\",\"mbid\":\"%F%\",\"createdte\":\"%G%\",\"agent\":\"%H%\",\"area\":\"%I%\"}";

    /**
     * billdiscperc, billdiscamt, voidflg, sentflg, gpslong and gpslatt are unquoted, so fields 3,
     * 4, 8, 9, 10 and 11 must be valid JSON literals such as 12.5 or true.
     */
    public static final String JSON_HEADER_TEMPLATE = "{\"ordno\":\"%A%\",\"bizdte\":\"%B%\",\"accno\":\"%C%\",\"billdiscperc\":%D%,\"billdiscamt\":%E%,\"cashsaleflg\":\"%F%\",\"mbid\":\"%G%\",\"agent\":\"%H%\",\"voidflg\":%I%,\"sentflg\":%J%,\"gpslong\":%K%,\"gpslatt\":%L%,\"createdtetime\":\"%M%\"}";
    /**
     * Placeholders appear out of letter order in this text: field 6 is price, field 7 is qty (%H%,
     * placed last), field 8 is discamt and field 9 is voidflg, so the input order differs from the
     * key order.
     */
    public static final String JSON_DETAIL_TEMPLATE = "{\"ordno\":\"%A%\",\"ordlineno\":%B%,\"itemid\":\"%C%\",\"uom\":\"%D%\",\"bizdte\":\"%E%\",\"mbid\":\"%F%\",\"price\":%G%,\"discamt\":%I%,\"voidflg\":%J%,\"qty\":%H%}";
    public static final String JSON_DETAIL_TEMPLATE_PREFIX = "[";
    public static final String JSON_DETAIL_TEMPLATE_POSTFIX = "]";
    public static final String JSON_ROADPLAN_TEMPLATE = "{\"mbid\":\"%A%\",\"agent\":\"%B%\",\"description\":\"%C%\",\"createdtetime\":\"%D%\"}";

    public static String generateHeaderJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Each value goes in literally, escaped as a JSON string. Needs at least 13
        // comma-separated fields, and no value may contain a comma.
        String[] commands = Utilities.splitString(command,",");

        return JSON_HEADER_TEMPLATE
                .replace("%A%", json(commands[0]))
                .replace("%B%", json(commands[1]))
                .replace("%C%", json(commands[2]))
                .replace("%D%", json(commands[3]))
                .replace("%E%", json(commands[4]))
                .replace("%F%", json(commands[5]))
                .replace("%G%", json(commands[6]))
                .replace("%H%", json(commands[7]))
                .replace("%I%", json(commands[8]))
                .replace("%J%", json(commands[9]))
                .replace("%K%", json(commands[10]))
                .replace("%L%", json(commands[11]))
                .replace("%M%", json(commands[12]));
    }

    /**
     * Needs at least 10 comma-separated fields, none of which contains a comma.
     */
    public static String generateDetailJson( String command) throws SocketException, NoSuchAlgorithmException {
        String[] commands = Utilities.splitString(command,",");

        return JSON_DETAIL_TEMPLATE
                .replace("%A%", json(commands[0]))
                .replace("%B%", json(commands[1]))
                .replace("%C%", json(commands[2]))
                .replace("%D%", json(commands[3]))
                .replace("%E%", json(commands[4]))
                .replace("%F%", json(commands[5]))
                .replace("%G%", json(commands[6]))
                .replace("%H%", json(commands[7]))
                .replace("%I%", json(commands[8]))
                .replace("%J%", json(commands[9]));
    }
    public static String generateNewCustomerJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Needs at least 9 fields; commas beyond them belong to the customer name (index 1).
        String[] commands = fields(command, 9, 1);

        return JSON_NEWCUSTOMER_TEMPLATE
                .replace("%A%", json(commands[0]))
                .replace("%B%", json(commands[1]))
                .replace("%C%", json(commands[2]))
                .replace("%D%", json(commands[3]))
                .replace("%E%", json(commands[4]))
                .replace("%F%", json(commands[5]))
                .replace("%G%", json(commands[6]))
                .replace("%H%", json(commands[7]))
                .replace("%I%", json(commands[8]));
    }

    public static String generateLoginInfoJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Needs at least 5 fields; fields 2 and 3 go into the unquoted GPS slots.
        String[] commands = Utilities.splitString(command,",");

        return JSON_LOGIN_TEMPLATE
                .replace("%A%", json(commands[0]))
                .replace("%B%", json(commands[1]))
                .replace("%C%", json(commands[2]))
                .replace("%D%", json(commands[3]))
                .replace("%E%", json(commands[4]));
    }

    public static String generateRoadPlanJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Commas beyond the 4 fields belong to the description (index 2).
        String[] commands = fields(command, 4, 2);

        return JSON_ROADPLAN_TEMPLATE
                .replace("%A%", json(commands[0]))
                .replace("%B%", json(commands[1]))
                .replace("%C%", json(commands[2]))
                .replace("%D%", json(commands[3]));
    }

    /** The value escaped for a JSON string (quotes, backslashes, control characters); numbers pass unchanged. */
    private static String json(String value) {
        // JSONObject.quote returns the text wrapped in double quotes, and the substring strips
        // those two characters. For example, a"b becomes "a\"b" and then a\"b, ready for the
        // template's own quotes or a bare number slot.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /** Splits the comma-joined fields; commas beyond count fields are joined back into the free-text field. */
    private static String[] fields(String command, int count, int text) {
        List<String> parts = new ArrayList<>(Arrays.asList(Utilities.splitString(command, ",")));
        // Example with count 4 and text 2: [a, b, c, d, e] has one extra part, so d is removed and
        // appended to c, giving [a, b, "c,d", e]. With count or fewer parts nothing changes.
        while (parts.size() > count) {
            parts.set(text, parts.get(text) + "," + parts.remove(text + 1));
        }
        return parts.toArray(new String[0]);
    }
}
