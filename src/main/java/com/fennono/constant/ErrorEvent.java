/*
 * Codes HttpRequest passes to onFailure: transport error or unparsable reply.
 */
package com.fennono.constant;

public class ErrorEvent {

    public static final int SERVER_ERROR = 500;

    public static final int SERVER_DATA_EXCEPTION = 501;
}
