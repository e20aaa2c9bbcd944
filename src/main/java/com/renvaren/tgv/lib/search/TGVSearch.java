package com.renvaren.tgv.lib.search;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class represents Search functionality of the Renvaren Viewer. When a search is performed,
 * an output event is firing, after the command was issued. The caller may add a listener to get
 * the output event. This class contains functions for starting a search, stopping and starting a
 * search on the current page, as well as moving between different results.
 *
 */
public final class TGVSearch
{

    /** Only one instance of the Search class is allowed per document. */

    private static TGVInstanceManager<TGVSearch> instanceManager = new TGVInstanceManager<TGVSearch>();

    /** Used to post Runnables to Message queue. */
    private Handler msgQueue;

    /** The set of registered listeners. **/
    private Set<TGVSearchResultListener> searchResultListeners = null;

    /**
     * Constructor. 
     */
    private TGVSearch()
    {
        // Native code must not fire search events from inside initSearch, because the handler and
        // the listener set are only created after it returns.
        initSearch();
        
        // The handler is bound to the main looper, so listener callbacks always run on the main
        // thread, whichever thread the native side fires from.
        msgQueue = new Handler(Looper.getMainLooper());
        // The set keeps each listener once, so registering the same listener twice still gives
        // one callback per event.
        searchResultListeners = new CopyOnWriteArraySet<TGVSearchResultListener>();
    }

    /**
     * Retrieve the TGVSearch instance, creating it if it doesn't exist yet.
     * 
     * @return Instance of TGVSearch.
     */
    public static TGVSearch getInstance() throws TGVRuntimeException
    {
        TGVSearch searchInstance = null;
        // The check and the creation share the class lock that removeInstance also takes, so
        // concurrent callers get the same instance and a removal cannot interleave with a
        // creation.
        synchronized (TGVSearch.class) {
            searchInstance = instanceManager.getInstance();
            if (searchInstance == null) {
                searchInstance = new TGVSearch();
                instanceManager.putInstance(searchInstance);
            }
        }
        return searchInstance;
    }

    /**
     * Initialises the search native side.
     */
    private native void initSearch();

    /**
     * Moves back through the search results
     * @return 1 if called successfully
     */
    private native int nativeBack();

    /**
     * Cancels a current document search
     * @return 1 if called successfully
     */
    private native int nativeCancel();

    /**
     * Moves forward through the search results
     * @return 1 if called successfully
     */
    private native int nativeForward();

    /**
     * Start search on given page
     * @param page Index of the page to start search on
     * @return 1 if called successfully
     */
    private native int nativeFromPage(int page);

    /**
     * Snap to the current search result
     * @return 1 if called successfully
     */
    private native int nativeSnapToResult();

    /**
     * Snap to the specified index result
     * @param resultId resultId where snap is called
     * @return 1 if called successfully
     */
    private native int nativeSnapToResultId(int resultId);

    /**
     * Start search using string search
     * @param txt String for search query
     * @param matchCase If true search is case sensitive
     * @param scope Index of the word where search begins
     * @param scopeLen Length of the query string
     * @return 1 if called successfully
     */
    private native int nativeStart(String txt, boolean matchCase, int scope, int scopeLen);

    /**
     * Start search using list search query. String elements are given in arguments
     * @param txt String for search query
     * @param matchCase if true search is case sensitive
     * @param s1 First query parameter
     * @param s2 Second query parameter
     * @param s3 Third query parameter
     * @param s4 Fourth query parameter
     * @param s5 Fifth query parameter
     * @return 1 if called successfully
     */
    private native int nativeStartList(String txt, boolean matchCase, int s1, int s2, int s3, int s4, int s5);

    /**
     * Queue the event firing runnable on the message handler for every registered listener.
     */
    private void notifySearchResultEvent(final TGVSearchResultEvent evt)
    {
        // Only a failure to queue the callback for one listener is caught here, so the others
        // still get the event. Exceptions thrown inside listener callbacks are not caught, because
        // they happen later on the main thread.
        for (TGVSearchResultListener l : searchResultListeners) {
            try {
                notifySearchResultEvent(evt, l);
            } catch (RuntimeException re) {
                continue;
            }
        }
    }

    /**
     * Queue the event firing runnable on the message handler.
     */
    private void notifySearchResultEvent(final TGVSearchResultEvent evt,
            final TGVSearchResultListener l)
    {
        // Each runnable serves exactly one listener and captures the same event object, so every
        // listener sees identical data.
        Runnable action = new Runnable()
        {
            public void run()
            {
                switch (evt.getResult()) {
                case FOUND:
                    l.onFound(evt);
                    break;
                case NOT_FOUND:
                    l.onNotFound(evt);
                    break;
                case END_OF_DOCUMENT:
                    l.onEndOfDocument(evt);
                    break;
                case ERROR:
                    l.onError(evt);
                    break;
                case PROGRESSING:
                    l.onProgressing(evt);
                    break;
                case SNAP_TO_RESULT_DONE:
                    l.onSnapToResultDone(evt);
                    break;
                case CANCELLED:
                    l.onCancelled(evt);
                    break;
                // A result with no case here is dropped with no callback. A new TGVSearchResult
                // constant needs a matching case.
                default:
                    break;
                }
            }
        };
        // Delivery is asynchronous, so the fire methods return before any listener runs.
        msgQueue.post(action);
    }

    /**
     * Removes the TGVSearch instance.
     */
    private static void removeInstance()
    {
        // This takes the same lock as getInstance, so a later getInstance call builds a new
        // instance only after the removal completes.
        synchronized (TGVSearch.class) {
            instanceManager.removeInstance();
        }
    }

    /**
     * Adds a TGVSearchResultListener instance
     *
     * Note that each registered TGVSearchResultListener should ensure that it
     * drops the reference to the TGVSearch instance when it is no longer using
     * it, or this will inhibit garbage collection.
     *
     * @param l TGVSearchResultListener to be added.
     */
    public boolean addSearchResultListener(TGVSearchResultListener l)
    {
        // Returns false and changes nothing if the listener is already registered.
        return searchResultListeners.add(l);
    }

    /**
     * Moves back through the search results
     * @return Success or failure of the search
     */
    public TGVCommandResult back()
    {
        // Only a native return of 1 counts as success. COMMAND_QUEUED means the command was
        // accepted; the outcome arrives later as a search result event.
        return (nativeBack() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Cancels a current document search
     * @return Success or failure of the search
     */ 
    public TGVCommandResult cancel()
    {
        return (nativeCancel() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Call from native side when a TGVSearchResultEvent occurs
     * after a search list internal event
     */
    void fireSearchListResultEvent(int resultCode, int errorTypeCode, int directionCode,
            int resultPage, int id, int offset, String textResult)
    {
        

        // With no listeners registered, the codes are neither mapped nor checked, so an unknown
        // code is rejected only while someone is listening.
        if (!searchResultListeners.isEmpty()) {
            TGVSearchResult result = TGVSearchResultMap.getInstance().get(resultCode);
            TGVSearchErrorType errorType = TGVSearchErrorTypeMap.getInstance().get(errorTypeCode);
            TGVSearchDirection direction = TGVSearchDirectionMap.getInstance().get(directionCode);

            // An unmapped code throws on the thread the native side called from, and no listener
            // is notified of that event.
            if (result == null) {
                throw new IllegalArgumentException("Unknown TGVSearchResult code: " + resultCode);
            }
            if (errorType == null) {
                throw new IllegalArgumentException("Unknown TGVSearchErrorType code: " + errorTypeCode);
            }
            if (direction == null) {
                throw new IllegalArgumentException("Unknown TGVSearchDirection code: "
                        + directionCode);
            }
            // The snap id, offset and text from the list search are passed through unchanged.
            final TGVSearchResultEvent evt = new TGVSearchResultEvent(this, result, errorType,
                    direction, resultPage, id, offset, textResult);
            notifySearchResultEvent(evt);
        }
    }

    /**
     * Call from native side when a TGVSearchResultEvent occurs
     * after a search internal event
     */
    void fireSearchResultEvent(int resultCode, int errorTypeCode, int directionCode, int resultPage)
    {
        
        if (!searchResultListeners.isEmpty()) {
            TGVSearchResult result = TGVSearchResultMap.getInstance().get(resultCode);
            TGVSearchErrorType errorType = TGVSearchErrorTypeMap.getInstance().get(errorTypeCode);
            TGVSearchDirection direction = TGVSearchDirectionMap.getInstance().get(directionCode);

            if (result == null) {
                throw new IllegalArgumentException("Unknown TGVSearchResult code: " + resultCode);
            }
            if (errorType == null) {
                throw new IllegalArgumentException("Unknown TGVSearchErrorType code: " + errorTypeCode);
            }
            if (direction == null) {
                throw new IllegalArgumentException("Unknown TGVSearchDirection code: "
                        + directionCode);
            }
            // Plain searches carry no snap position or text, so listeners get 0, 0 and null here
            // and must not assume getTextResult is non-null.
            final TGVSearchResultEvent evt = new TGVSearchResultEvent(this, result, errorType,
                    direction, resultPage, 0, 0, null);
            notifySearchResultEvent(evt);
        }
    }

    /**
     * Moves forward through the search results
     * @return Success or failure of the search
     */
    public TGVCommandResult forward()
    {
        return (nativeForward() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Start search on given page
     * @param page Index of the page to start search on
     * @return Success or failure of the search
     */
    public TGVCommandResult fromPage(int page)
    {
        // The page index goes to the native side unchecked; any rejection shows up as
        // COMMAND_FAILED or a later event.
        return (nativeFromPage(page) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Removes a TGVSearchResultListener instance
     *
     * Note that each registered TGVSearchResultListener should ensure that it
     * drops the reference to the TGVSearch instance when it is no longer using
     * it, or this will inhibit garbage collection.
     *
     * @param l TGVSearchResultListener to be removed.
     */
    public boolean removeSearchResultListener(TGVSearchResultListener l)
    {
        // Returns false if the listener was not registered.
        return searchResultListeners.remove(l);
    }

    /**
     * Snap to the current search result
     * @return Success or failure of the search
     */
    public TGVCommandResult snapToResult()
    {
        return (nativeSnapToResult() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Snap to the specified index result
     * @param resultId The index where snap is called
     * @return Success or failure of the search
     */
    public TGVCommandResult snapToResultId(int resultId)
    {
        return (nativeSnapToResultId(resultId) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Start search using string search
     * @param txt String for search query
     * @param matchCase If true search is case sensitive
     * @param scope Index of the word where search begin
     * @param scopeLen Length of the query string
     * @return Success or failure of the search
     */
    public TGVCommandResult start(String txt, boolean matchCase, int scope, int scopeLen)
            throws IllegalArgumentException
    {
        // Only null is rejected here. An empty string still goes to the native side.
        if (txt == null) {
            throw new IllegalArgumentException();
        }
        return (nativeStart(txt, matchCase, scope, scopeLen) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Start search using list search query. String elements are given in arguments
     * @param txt String for search query
     * @param matchCase if true search is case sensitive
     * @param s1 First query parameter
     * @param s2 Second query parameter
     * @param s3 Third query parameter
     * @param s4 Fourth query parameter
     * @param s5 Fifth query parameter
     * @return Success or failure of the search
     */
    public TGVCommandResult startList(String txt, boolean matchCase, int s1, int s2, int s3,
            int s4, int s5) throws IllegalArgumentException
    {
        // As in start, only a null query is rejected, and s1 to s5 go to the native side
        // unchecked.
        if (txt == null) {
            throw new IllegalArgumentException();
        }

        return (nativeStartList(txt, matchCase, s1, s2, s3, s4, s5) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

}
