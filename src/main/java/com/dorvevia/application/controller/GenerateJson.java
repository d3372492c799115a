package com.dorvevia.application.controller;

import com.dorvevia.application.Utilities.Utilities;

import java.net.SocketException;
import java.security.NoSuchAlgorithmException;

/**
 * Builds JSON by positional substitution; values go in as-is with no JSON escaping, so a quote in
 * a value breaks the output.
 */
public class GenerateJson {
    /**
     * Quoted markers take strings; unquoted ones such as gpslong and gpslatt must already be valid
     * JSON literals.
     */
    public static final String JSON_LOGIN_TEMPLATE = "{\"mbid\":\"%A%\",\"agent\":\"%B%\",\"gpslong\":%C%,\"gpslatt\":%D%,\"sentflg\":false,\"logindtetime\":\"%E%\"}";
    public static final String JSON_NEWCUSTOMER_TEMPLATE = "{\"accno\":\"%A%\",\"custnme\":\"%B%\",\"cterm\":%C%,\"climit\":%D%,\"mbcustid\":\"%E%\",\"mbid\":\"%F%\",\"createdte\":\"%G%\",\"agent\":\"%H%\",\"area\":\"%I%\"}";

    public static final String JSON_HEADER_TEMPLATE = "{\"ordno\":\"%A%\",\"bizdte\":\"%B%\",\"accno\":\"%C%\",\"billdiscperc\":%D%,\"billdiscamt\":%E%,\"cashsaleflg\":\"%F%\",\"mbid\":\"%G%\",\"agent\":\"%H%\",\"voidflg\":%I%,\"sentflg\":%J%,\"gpslong\":%K%,\"gpslatt\":%L%,\"createdtetime\":\"%M%\"}";
    /**
     * Markers are not in field order: qty is %H% (command index 7) although it comes last.
     */
    public static final String JSON_DETAIL_TEMPLATE = "{\"ordno\":\"%A%\",\"ordlineno\":%B%,\"itemid\":\"%C%\",\"uom\":\"%D%\",\"bizdte\":\"%E%\",\"mbid\":\"%F%\",\"price\":%G%,\"discamt\":%I%,\"voidflg\":%J%,\"qty\":%H%}";
    public static final String JSON_DETAIL_TEMPLATE_PREFIX = "[";
    public static final String JSON_DETAIL_TEMPLATE_POSFIX = "]";
    public static final String JSON_ROADPLAN_TEMPLATE = "{\"mbid\":\"%A%\",\"agent\":\"%B%\",\"description\":\"%C%\",\"createdtetime\":\"%D%\"}";

    public static String generateHeaderJson( String command) throws SocketException, NoSuchAlgorithmException {
        // replaceAll treats each value as a regex replacement, so "$" or "\" in a field throws or
        // is altered. Needs at least 13 comma-separated fields, and no value may contain a comma.
        String[] commands = Utilities.splitString(command.toString(),",");

        // Replacement runs from A to M in turn, so a value that contains a later marker such as
        // "%C%" is substituted again.
        return JSON_HEADER_TEMPLATE
                .replaceAll("%A%", commands[0])
                .replaceAll("%B%", commands[1])
                .replaceAll("%C%", commands[2])
                .replaceAll("%D%", commands[3])
                .replaceAll("%E%", commands[4])
                .replaceAll("%F%", commands[5])
                .replaceAll("%G%", commands[6])
                .replaceAll("%H%", commands[7])
                .replaceAll("%I%", commands[8])
                .replaceAll("%J%", commands[9])
                .replaceAll("%K%", commands[10])
                .replaceAll("%L%", commands[11])
                .replaceAll("%M%", commands[12]);
    }

    public static String generateDetailJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Needs at least 10 fields; %H% (index 7) fills qty.
        String[] commands = Utilities.splitString(command,",");

        return JSON_DETAIL_TEMPLATE
                .replaceAll("%A%", commands[0])
                .replaceAll("%B%", commands[1])
                .replaceAll("%C%", commands[2])
                .replaceAll("%D%", commands[3])
                .replaceAll("%E%", commands[4])
                .replaceAll("%F%", commands[5])
                .replaceAll("%G%", commands[6])
                .replaceAll("%H%", commands[7])
                .replaceAll("%I%", commands[8])
                .replaceAll("%J%", commands[9]);
    }
    public static String generateNewCustomerJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Needs at least 9 fields.
        String[] commands = Utilities.splitString(command,",");

        return JSON_NEWCUSTOMER_TEMPLATE
                .replaceAll("%A%", commands[0])
                .replaceAll("%B%", commands[1])
                .replaceAll("%C%", commands[2])
                .replaceAll("%D%", commands[3])
                .replaceAll("%E%", commands[4])
                .replaceAll("%F%", commands[5])
                .replaceAll("%G%", commands[6])
                .replaceAll("%H%", commands[7])
                .replaceAll("%I%", commands[8]);
    }

    public static String generateLoginInfoJson( String command) throws SocketException, NoSuchAlgorithmException {
        // Needs at least 5 fields.
        String[] commands = Utilities.splitString(command,",");

        return JSON_LOGIN_TEMPLATE
                .replaceAll("%A%", commands[0])
                .replaceAll("%B%", commands[1])
                .replaceAll("%C%", commands[2])
                .replaceAll("%D%", commands[3])
                .replaceAll("%E%", commands[4]);
    }

    public static String generateRoadPlanJson( String command) throws SocketException, NoSuchAlgorithmException {
        String[] commands = Utilities.splitString(command,",");

        // Example: "M1,A7,Route 3,T1" gives {"mbid":"M1","agent":"A7","description":"Route
        // 3","createdtetime":"T1"}.
        return JSON_ROADPLAN_TEMPLATE
                .replaceAll("%A%", commands[0])
                .replaceAll("%B%", commands[1])
                .replaceAll("%C%", commands[2])
                .replaceAll("%D%", commands[3]);
    }

}
