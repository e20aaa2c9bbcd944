package com.renvaren.tgv.lib.request;

/**
 * Asks the user for a string: a caption, a default text, a maximum length (0 for none), and
 * whether the text may span lines or must be hidden.
 */
public class TGVRequestString extends TGVRequestResultEvent
{
    private final String defaultString;
    private final String caption;
    private final int maxChar;
    private final boolean multiline;
    private final boolean secret;
    private String response;

    TGVRequestString(final Object source, final TGVUserRequest request, final String value, final String context,
            final int maxlength, final boolean singleLine, final boolean hide)
    {
        super(source, request);
        this.defaultString = value;
        this.caption = context;
        this.maxChar = maxlength;
        this.multiline = !singleLine;
        this.secret = hide;
    }

    public String getDefaultString()
    {
        return defaultString;
    }

    public String getCaption()
    {
        return caption;
    }

    public int getMaxChar()
    {
        return maxChar;
    }

    public boolean getMultiline()
    {
        return multiline;
    }

    public boolean getSecret()
    {
        return secret;
    }

    public String getResponse()
    {
        return response;
    }

    public void setResponse(final String response)
    {
        this.response = response;
    }
}
