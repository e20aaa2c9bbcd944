package com.box.restclientv2.responses;

import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.responseparsers.IBoxResponseParser;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * The default Box Response implementation.  Gives access into the {@link HttpResponse} object returned by the request.
 *
 */
public class DefaultBoxResponse implements IBoxResponse {

    private final HttpResponse httpResponse;
    /**
     * Stays 0 until setExpectedResponseCode is called. No HTTP status is 0, so without that call
     * every response goes to the error parser.
     */
    private int expectedResponseCode;

    public DefaultBoxResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    @Override
    public double getContentLength() {
        // Missing header and unparsable value both give 0. The caller cannot tell these apart from
        // a real zero-length body.
        double contentLength = 0;

        Header contentLengthHeader = getHttpResponse().getFirstHeader("Content-Length");
        if (contentLengthHeader != null) {

            try {
                contentLength = Double.parseDouble(contentLengthHeader.getValue());
            }
            catch (NumberFormatException nfe) {
                // Non-numeric header value: fall back to 0
            }
        }

        return contentLength;
    }

    public int getExpectedResponseCode() {
        return this.expectedResponseCode;
    }

    public HttpResponse getHttpResponse() {
        return this.httpResponse;
    }

    public int getResponseStatusCode() {
        return this.httpResponse.getStatusLine().getStatusCode();
    }

    @Override
    public Object parseResponse(IBoxResponseParser responseParser, IBoxResponseParser defaultErrorParser) throws BoxRestException {
        // Exact match only: expecting 200 and receiving 201 still routes to the error parser.
        if (getHttpResponse().getStatusLine().getStatusCode() != getExpectedResponseCode()) {
            // The HTTP Status code we got was not what we were expecting to get, therefore let the error parser deal with it.
            return defaultErrorParser.parse(this);
        }
        else {
            return responseParser.parse(this);
        }
    }

    public void setExpectedResponseCode(int expectedResponseCode) {
        this.expectedResponseCode = expectedResponseCode;
    }
}
