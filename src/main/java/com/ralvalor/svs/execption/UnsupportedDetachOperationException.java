/*
 * Appends the fixed detach text directly after the caller's message, with no separator, before
 * ApiException logs it.
 */
package com.ralvalor.svs.execption;

public class UnsupportedDetachOperationException extends ApiException {
    public UnsupportedDetachOperationException(String msg) {
        super(msg + "xml type is detach, unsupported parse");
    }
}
