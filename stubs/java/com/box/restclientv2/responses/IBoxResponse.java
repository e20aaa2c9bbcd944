// Stand-in for the Box Java SDK type that DefaultBoxResponse implements (the SDK is not served).
package com.box.restclientv2.responses;

import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.responseparsers.IBoxResponseParser;

public interface IBoxResponse {

    double getContentLength();

    Object parseResponse(IBoxResponseParser responseParser, IBoxResponseParser defaultErrorParser) throws BoxRestException;
}
