/*
 * Unchecked exception type that declares no constructors or fields of its own.
 */
package com.dorlavia.inteplm.exception;

public class DecryptErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

}
