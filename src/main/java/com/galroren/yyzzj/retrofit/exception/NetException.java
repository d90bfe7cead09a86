package com.galroren.yyzzj.retrofit.exception;

/**
 * A failed API call: no connection, an HTTP error or an unreadable answer.
 */
public class NetException extends Exception {
    public NetException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
