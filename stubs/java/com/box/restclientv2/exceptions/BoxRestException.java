// Stand-in for the Box Java SDK's REST exception (the SDK is not served).
package com.box.restclientv2.exceptions;

public class BoxRestException extends Exception {

    public BoxRestException(String message) {
        super(message);
    }
}
