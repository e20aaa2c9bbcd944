package com.renvaren.tgv.lib.search;

import java.util.EventObject;

/**
 * <pre>
 * This class is used to represent a search result event in the TGVLibrary
 * Search processor. Specifically an object of this class will be created
 * by the TGVLibrary when a search occurs with the internal implementation.
 * An object of this class will contain information on
 * - Whether a search result was found, or the error that occurred
 * - The Direction of the search
 * - The page, snap ID and offset of the search result
 * - The resulted text
 * 
 * The best way to determine the search results is to register as a
 * TGVSearchResultListener with TGVSearch using the method:
 * boolean addSearchResultListener(TGVSearchResultListener l)
 * After the document has received a search related user event.
 * Then an event will be fired which can be received by calling
 * the getter methods of this class.
 * </pre>
 * 
 */
public class TGVSearchResultEvent extends EventObject
{
    /**
     * Store of the search direction.
     */
    private final TGVSearchDirection direction;

    /**
     * Store of the result type.
     */
    private final TGVSearchResult result;

    /**
     * Store of the error type.
     */
    private final TGVSearchErrorType errorType;

    /** Stores result page  */
    private final int resultPage;

    /** Stores snap ID */
    private final int id;

    /** Stores offset */
    private final int offset;

    /** Stores resulted text */
    private final String textResult;
    
    /**
     * TGVSearchResultEvent Constructor
     * @param source Source of the event
     * @param result Return state of the search
     * @param errorType Type of the error occured in the search
     * @param direction Search direction
     * @param resultPage Page where search has finished
     * @param id Snap ID where search has finished
     * @param offset Offset where search has finished
     * @param textResult The resulted text
     */
    TGVSearchResultEvent(Object source, TGVSearchResult result, TGVSearchErrorType errorType, 
            TGVSearchDirection direction, int resultPage, int id, 
            int offset, String textResult)
    {
        // EventObject rejects a null source with IllegalArgumentException. TGVSearch always passes
        // itself, so getSource gives the TGVSearch that fired the event. The constructor is
        // package-private, so only this package creates events.
        super(source);
        this.result = result;
        this.errorType = errorType;
        this.direction = direction;
        this.resultPage = resultPage;
        this.id = id;
        this.offset = offset;
        // For events from a plain search, id and offset are 0 and textResult is null. Only list
        // search events carry real values in these three fields.
        this.textResult = textResult;
    }

    /**
     * Gets the direction in which a search match was found.
     * 
     * @return Whether the search was performed in a forward or backward
     *         direction
     */
    public TGVSearchDirection getDirection()
    {
        return direction;
    }

    /**
     * Gets the error type which occurred during searching for a match.
     * 
     * @return The type of error that occurred while searching
     */
    public TGVSearchErrorType getErrorType()
    {
        return errorType;
    }

    /**
     * Returns the snapID where the search result finishes
     * @return SnapID of the search result
     */
    public int getId()
    {
        // This is 0 for every plain search event, so 0 alone does not mark a list search hit.
        return id;
    }
    
    /**
     * Returns the offset within snapID where the search result finishes
     * @return Offset within the snapID for search result
     */
    public int getOffset()
    {
        return offset;
    }
    
    /**
     * Gets whether a search was successful or failed in several possible
     * ways during the search process.
     * 
     * @return the type of result the event object holds.
     */
    public TGVSearchResult getResult()
    {
        return result;
    }

    /**
     * Returns the page number of the current hit
     * @return page number of the end of current search
     */
    public int getResultPage()
    {
        return resultPage;
    }
    
    /**
     * Returns the current text result
     * @return search result text string
     */
    public String getTextResult()
    {
        // This may be null, as it always is for plain search events.
        return textResult;
    }
}
