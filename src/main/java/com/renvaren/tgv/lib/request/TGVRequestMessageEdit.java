/*
 * Carries a message box request to the app and its answer back. The constructor fixes the message
 * text, button labels, edit text and option lists; the only writable field is resultMessage, which
 * starts null and is set by the handler.
 */
package com.renvaren.tgv.lib.request;

/**
 * Shows a message box; the answer is the chosen option or text.
 */
public class TGVRequestMessageEdit extends TGVRequestResultEvent
{
    /**
     * An int given by the creator and fixed from then on; it is not the user's answer, which goes
     * through setResultMessage.
     */
    private final int response;
    private final String component;
    private final String context;
    private final String okLabel;
    private final String cancelLabel;
    private final String noLabel;
    private final String edittext;
    /**
     * options and optionValues keep the same array references they were given, with no check that
     * they are non-null or of equal length; the getters return those arrays, so changing an
     * element changes this event.
     */
    private final String[] options;
    private final String[] optionValues;

    TGVRequestMessageEdit(final Object source, final TGVUserRequest request, final int response, final String component, final String context, final String okLabel, final String cancelLabel, final String noLabel, final String edittext, final String[] options, final String[] optionValues)
    {
        super(source, request);
        this.response = response;
        this.component = component;
        this.context = context;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        this.noLabel = noLabel;
        this.edittext = edittext;
        this.options = options;
        this.optionValues = optionValues;
    }

    public int getResponse()
    {
        return response;
    }

    public String getComponent()
    {
        return component;
    }

    public String getContext()
    {
        return context;
    }

    public String getOkLabel()
    {
        return okLabel;
    }

    public String getCancelLabel()
    {
        return cancelLabel;
    }

    public String getNoLabel()
    {
        return noLabel;
    }

    public String getEdittext()
    {
        return edittext;
    }

    public String[] getOptions()
    {
        return options;
    }

    public String[] getOptionValues()
    {
        return optionValues;
    }

    /**
     * Starts null, so a handler that never calls setResultMessage leaves getResultMessage
     * returning null.
     */
    private String resultMessage;

    public String getResultMessage()
    {
        return resultMessage;
    }

    public void setResultMessage(final String resultMessage)
    {
        this.resultMessage = resultMessage;
    }
}
