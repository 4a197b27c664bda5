// Stand-in for the lite-http library's HttpException (com.litesuits.http.exception).
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
