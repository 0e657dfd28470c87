package com.zaldaria.libs.izmprintersdk.exception;

/**
 * Thrown by the label calls of IZMPrinter when a parameter is out of range.
 */
public class ParameterErrorException extends Exception {
    public ParameterErrorException(String message) {
        super(message);
    }
}
