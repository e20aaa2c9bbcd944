// Stand-in for the Box Java SDK's response parser type (the SDK is not served).
package com.box.restclientv2.responseparsers;

import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.responses.IBoxResponse;

public interface IBoxResponseParser {

    Object parse(IBoxResponse response) throws BoxRestException;
}
