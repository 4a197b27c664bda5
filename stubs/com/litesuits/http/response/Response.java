// Stand-in for the lite-http library's Response (com.litesuits.http.response): the request and its HTTP status.
package com.litesuits.http.response;

import com.litesuits.http.request.AbstractRequest;

public class Response {

    private final AbstractRequest request;
    private final int httpStatus;

    public Response(AbstractRequest request, int httpStatus) {
        this.request = request;
        this.httpStatus = httpStatus;
    }

    public AbstractRequest getRequest() {
        return request;
    }

    /** The HTTP status code, or -1 when no answer came. */
    public int getHttpStatus() {
        return httpStatus;
    }
}
