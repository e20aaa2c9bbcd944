/*
 * Tests how a DefaultBoxResponse chooses between its two parsers based on the HTTP status, and how
 * it reads the Content-Length header.
 */
package com.box.restclientv2.responses;

import static org.junit.Assert.assertEquals;

import com.box.restclientv2.responseparsers.IBoxResponseParser;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class DefaultBoxResponseTest {

    /**
     * Each parser returns a fixed string, so every assertion shows which parser the response
     * called.
     */
    private final IBoxResponseParser parser = response -> "parsed";
    private final IBoxResponseParser errorParser = response -> "error";

    private static DefaultBoxResponse response(int status) {
        // Wraps a bare HTTP/1.1 response that has a status only, with no reason phrase and no
        // headers.
        return new DefaultBoxResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, status, null));
    }

    @Test
    public void hasTheResponseParsedOnlyWhenTheStatusIsTheExpectedOne() throws Exception {
        DefaultBoxResponse ok = response(200);
        ok.setExpectedResponseCode(200);
        assertEquals("parsed", ok.parseResponse(parser, errorParser));

        // A 201 is a success status, yet it still goes to the error parser because it differs from
        // the expected 200.
        DefaultBoxResponse created = response(201);
        created.setExpectedResponseCode(200);
        assertEquals("error", created.parseResponse(parser, errorParser));
        // Without an expected code every status goes to the error parser.
        assertEquals("error", response(200).parseResponse(parser, errorParser));
    }

    @Test
    public void readsTheContentLengthHeaderAndFallsBackToZero() {
        DefaultBoxResponse response = response(200);
        // The third argument is the delta of a floating-point comparison; with no header the
        // result is 0, "1234" is read as 1234, and a value that is not a number falls back to 0.
        assertEquals(0, response.getContentLength(), 0);
        response.getHttpResponse().setHeader("Content-Length", "1234");
        assertEquals(1234, response.getContentLength(), 0);
        response.getHttpResponse().setHeader("Content-Length", "many");
        assertEquals(0, response.getContentLength(), 0);
    }
}
