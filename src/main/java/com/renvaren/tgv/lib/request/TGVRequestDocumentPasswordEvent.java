/*
 * Carries a password request for one document out to the app and carries the password back: doc is
 * fixed at construction, while password starts null and is filled by setPassword.
 */
package com.renvaren.tgv.lib.request;

/**
 * Asks the user for the password of a document.
 */
public class TGVRequestDocumentPasswordEvent extends TGVRequestResultEvent
{
    private final String doc;

    TGVRequestDocumentPasswordEvent(final Object source, final TGVUserRequest request, final String doc)
    {
        super(source, request);
        this.doc = doc;
    }

    public String getDoc()
    {
        return doc;
    }

    /**
     * Mutable answer slot, written by the handler and read back with getPassword; it stays null if
     * never set.
     */
    private String password;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }
}
