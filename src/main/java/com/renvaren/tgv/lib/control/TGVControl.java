package com.renvaren.tgv.lib.control;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;
import com.renvaren.tgv.lib.flow.TGVFlowMode;
import com.renvaren.tgv.lib.flow.TGVFlowModeMap;
import com.renvaren.tgv.lib.screen.TGVScreenRotationType;
import com.renvaren.tgv.lib.screen.TGVScreenRotationTypeMap;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * TGVControl is the object through which an app can control scrolling, zooming and view State of
 * the current document TGVControl also provides the
 * {@link TGVControlListener#onPan(TGVControlPanEvent)},{@link TGVControlListener#onZoom(TGVControlZoomEvent)},
 * {@link TGVControlListener#onViewStateInfo(TGVControlViewStateInfoEvent)} and
 * {@link TGVControlListener#onViewStateResult(TGVControlViewStateResultEvent)} for which an app can
 * register to receive update changes. The integer values given to <code>pan()/setPan()</code> and
 * <code>zoom()/setZoom()</code> functions are in pixels.
 * </p>
 */
public final class TGVControl {
    /**
     * Variable that holds reference to the one and only instance of TGVControl object.
     * 
     * Since TGVControl is a singleton, TGVControl should be able to hold reference to TGVControl.
     */
    private static TGVInstanceManager<TGVControl> instanceManager = new TGVInstanceManager<TGVControl>();
    
    /**
     * Set of TGVControlListeners registered for TGVControlEvents.
     */
    private Set<TGVControlListener> listeners = null;

    /**
     * Used during processing of fireViewStateInfoEvent() callbacks.
     */
    private TGVControlViewListState viewListState = null;
    
    /**
     * Used during processing of fireViewStateInfoEvent() callbacks.
     */
    private TGVControlViewStateResult viewStateResult = null;
    /**
     * Every listener callback is posted through this Handler. Callbacks therefore run on the main
     * thread and only after the fire method has returned, whichever thread the native layer fires
     * from.
     */
    private Handler msgQueue;

    /**
     * Constructor for the {@link TGVControl} object. Initializes any native data and sets up the
     * listener queue.
     * 
     * Since TGVControl is a singleton class, instantiation is done internally. The static method
     * {@link getInstance()} is used to provide the client application with a reference to the one and only
     * instance of TGVControl.
     * 
     * @throws TGVRuntimeException
     *             If there is an internal Toolkit error while initializing the TGVControl object.
     */
    private TGVControl() {
        // Native data is set up before the Handler and listener set exist; listeners stays null
        // until the constructor finishes, so nothing may fire from inside initControl.
        initControl();

        // Bound to the main looper explicitly, so getInstance may be called from any thread and
        // callbacks still land on the main thread.
        msgQueue = new Handler(Looper.getMainLooper());
        /*
         * Create the set to store TGVControl listeners
         */
        listeners = new CopyOnWriteArraySet<TGVControlListener>();
    }

    /**
     * Provides a way for applications to get a single instance of {@link TGVControl}.
     * 
     * This class is a singleton class and this single instance can be obtained via the static
     * {@link getInstance()} method.
     * 
     * @return A reference to the one and only instance of TGVControl.
     * @throws TGVRuntimeException
     *             If there is an internal Toolkit error while getting the {@link TGVControl}.
     */
    public static TGVControl getInstance() throws TGVRuntimeException {
        // The check and the creation happen under one class lock, so concurrent callers get the
        // same instance and initControl runs once per live instance.
        synchronized (TGVControl.class) {
            TGVControl instance = instanceManager.getInstance();

            // A null from the manager means there is no live instance, either on first use or
            // after removeInstance, and a new object with fresh native data and a fresh listener
            // set is built.
            if (null == instance) {
                instance = new TGVControl();
                instanceManager.putInstance(instance);
            }

            return instance;
        }
    }
    
    /**
     * Allocates and initialises the native data contained within the {@link TGVControl} object.
     * 
     * This should only be called by Constructor.
     */
    private native void initControl();

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionPan
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeGetPan();

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionSetViewState
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeGetViewState();

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionZoom
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeGetZoom();

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionPan
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativePan(int x, int y, int state);

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionPanPosition
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativePanPosition(int position);

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionSetPan
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeSetPan(int x, int y);

    /**
     * Wrapper method to native function call this function should always be called as part of the
     * native version of actionSetViewState
     * 
     * @param n
     *            The number of view list states triplets in this message. This must be greater than
     *            0.
     * @param frotated
     *            The required screen rotation constant for all view list states. The value is a
     *            <code>ScreenRotationType_*</code> constant value - one of
     *            <code>ScreenRotationType_Landscape</code>,
     *            <code>ScreenRotationType_Portrait</code>, or
     *            <code>ScreenRotationType_Rotated</code>.
     * @param ffullScreen
     *            A flag to indicate if the full screen should be displayed. Use <code>true</code> to
     *            toggle full screen on and <code>false</code> to toggle full screen off.
     * @return A reference to the data structure created by the C++ code or <code>0</code> if the
     *         data structure could not be created.
     */
    private native long nativeSetViewStateBegin(int n, int frotated, boolean ffullScreen);

    /**
     * Wrapper method to native function call this function should always be called as part of the
     * native version of actionSetViewState
     * 
     * @param contextHandle
     *            A reference to the data structure previously created by calling
     *            nativeSetViewStateBegin().
     * @return <code>1</code> to indicate success or any other value to indicate failure.
     */
    private native int nativeSetViewStateCall(long contextHandle);

    /**
     * Wrapper method to native function call this function should always be called as part of the
     * native version of actionSetViewState
     * 
     * @param contextHandle
     *            A reference to the data structure previously created by calling
     *            nativeSetViewStateBegin().
     */
    private native void nativeSetViewStateEnd(long contextHandle);

    /**
     * Wrapper method to native function call this function should always be called as part of the
     * native version of actionSetViewState
     * 
     * @param contextHandle
     *            A reference to the data structure previously created by calling
     *            nativeSetViewStateBegin().
     * @param index
     *            The zero-based index of the n triplets. This must be less than n.
     * @param url
     *            The UTF-16 encoded string containing the URL of the document. This cannot be NULL
     *            or zero-length string.
     * @param flowMode
     *            The required reflow mode for this URL. This value is one of the ReflowMode
     *            constants: <code>ReflowMode_None</code>, <code>ReflowMode_WordWrap</code>,
     *            <code>ReflowMode_FullFlow</code> or <code>ReflowMode_FFMWidth</code>. If
     *            <code>ReflowMode_FFMWidth</code> is specified, the value of
     *            <code>layoutWidth</code> must be > 0.
     * @param zoomValue
     *            The required zoom level for this URL expressed as a percentage. If the ReflowMode
     *            is <code>ReflowMode_FullFlow</code> this value is ignored. See <code>actionZoom</code>.
     * @param pageNumber
     *            The page number to be displayed. If the document does not contain this page
     *            number the display will show the last page of the document.
     * @param xScroll
     *            The horizontal pixel scroll value to be used. This value is clipped by the
     *            viewport so exact positioning is not guaranteed.
     * @param yScroll
     *            The vertical pixel scroll value to be used. This value is clipped by the viewport
     *            so exact positioning is not guaranteed.
     * @param layoutWidth
     *            The GMI GX layout width field. If the specified ReflowMode is
     *            <code>ReflowMode_FFMWidth</code>, this determines the page size for a particular
     *            document - though other reflow options also implicitly define the page size. For
     *            all other flow modes this parameter is ignored.
     * @return <code>1</code> to indicate success or any other value to indicate failure.
     */
    private native int nativeSetViewStateOne(long contextHandle, int index, String url,
            int flowMode, int zoomValue, int pageNumber, int xScroll, int yScroll, int layoutWidth);

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionZoom
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeSetZoom(long x, long y, long zoom);

    /**
     * Crude wrapper method to native function call this function should always be called as part of
     * actionZoom
     * 
     * @return 1 is a success, anything else is an error.
     */
    private native int nativeZoom(long x, long y, int state, long zoom);

    /**
     * Posts the pan event to each listener on the main thread.
     * 
     * @param panEvent that should be fired to the {@link TGVControlListener}
     */
    private void notifyPanEvent(final TGVControlPanEvent panEvent) {
        // Membership is read when the event is posted. A listener removed after posting still
        // receives the events already queued, and one added later does not get them. Every
        // listener receives the same event object.
        for (final TGVControlListener listener : listeners) {
            try {
                // The try covers only the post call; the listener method itself runs later on the
                // main thread.
                msgQueue.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onPan(panEvent);
                    }
                    
                });
            } catch (RuntimeException e) {
                // Keep notifying the remaining listeners
            }
        }
    }

    /**
     * Posts the view state info event to each listener on the main thread.
     * 
     * @param eventInfo TGVControlViewStateInfoEvent to be fired.
     */
    private void notifyViewStateInfoEvent(final TGVControlViewStateInfoEvent eventInfo) {
        // Same posting pattern as notifyPanEvent: one Runnable per listener, with the event object
        // shared by all listeners.
        for (final TGVControlListener listener : listeners) {
            try {
                msgQueue.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onViewStateInfo(eventInfo);
                    }

                });
            } catch (RuntimeException e) {
                // Keep notifying the remaining listeners
            }
        }
    }

    /**
     * Posts the view state result event to each listener on the main thread.
     * 
     * @param eventResult TGVControlViewStateResultEvent to be fired
     */
    private void notifyViewStateResultEvent(final TGVControlViewStateResultEvent eventResult) {
        // Same posting pattern as notifyPanEvent: one Runnable per listener, with the event object
        // shared by all listeners.
        for (final TGVControlListener listener : listeners) {
            try {
                msgQueue.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onViewStateResult(eventResult);
                    }
                    
                });
            } catch (RuntimeException e) {
                // Keep notifying the remaining listeners
            }
        }
    }

    /**
     * Posts the zoom event to each listener on the main thread.
     * 
     * @param zoomEvent that should be fired to the {@link TGVControlListener}
     */
    private void notifyZoomEvent(final TGVControlZoomEvent zoomEvent) {
        // Same posting pattern as notifyPanEvent: one Runnable per listener, with the event object
        // shared by all listeners.
        for (final TGVControlListener listener : listeners) {
            try {
                msgQueue.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onZoom(zoomEvent);
                    }
                    
                });
            } catch (RuntimeException e) {
                // Keep notifying the remaining listeners
            }
        }
    }
    
    /**
     * Remove the singleton instance to the TGVControl object. Only this class can call this
     * function
     */
    private static void removeInstance() {
        synchronized (TGVControl.class) {
            instanceManager.removeInstance();
        }
    }

    /**
     * Add a control listener to the control object.
     * 
     * @param listener
     *            TGVControlListener to add to the Control object.
     * @return boolean indicating the success of adding the listener as seen in the set object.
     */
    public boolean addControlListener(TGVControlListener listener) {
        // Set semantics: adding a listener that is already registered returns false, and it is
        // still called only once per event.
        return this.listeners.add(listener);
    }

    /**
     * Called by the native layer to indicate that an {@link TGVControlPanEvent} should be fired.
     * 
     * @param docEventType
     * @param docHandle
     * @param headX
     * @param headY
     * @param x
     * @param y
     * @param state
     */
    void firePanEvent(long docEventType, long docHandle, int headX, int headY, int x, int y, int state) {
        // No event object is built when nobody is listening.
        if (!(this.listeners.isEmpty())) {

            // Converts the native state code to TGVControlState. A null result means an unknown
            // code, and the whole pan event is dropped silently.
            TGVControlState controlState = TGVControlStateMap.getInstance().get(state);
            if (controlState != null) {
                /*
                 * Notify all listeners of the event
                 */
                notifyPanEvent(new TGVControlPanEvent(this, docEventType, docHandle, headX, headY, x, y, controlState));
            }
        }
    }

    /**
     * Called by the native layer to start an {@link TGVControlViewStateInfoEvent}.
     * 
     * @param result
     *            The required result constant for the Set View State. The value is a
     *            <code>ViewStateResult_*</code> constant value.
     * @param rotation
     *            The required screen rotation constant for all view list states. The value is a
     *            <code>ScreenRotationType_*</code> constant value.
     * @param fullScreen
     *            A flag to indicate if the full screen should be displayed.
     */
    void fireViewStateInfoEventBegin(int result, int rotation, boolean fullScreen) {
        // The native layer sends one info event as a sequence: Begin, then One per view state,
        // then End. The state under construction lives in fields between these calls, so two
        // sequences must not interleave.
        TGVControlViewStateResult viewStateResult =
                TGVControlViewStateResultMap.getInstance().get(result);
        
        TGVScreenRotationType screenRotationType =
                TGVScreenRotationTypeMap.getInstance().get(rotation);
        
        // If either code is unknown, no new list is started. With viewListState null, the One and
        // End calls that follow do nothing, and no info event is sent.
        if (viewStateResult != null && screenRotationType != null) {
            viewListState = new TGVControlViewListState();

            viewListState.setRotation(screenRotationType);
            viewListState.setFullScreen(fullScreen);

            // Kept in a field because fireViewStateInfoEventEnd builds the event from it.
            this.viewStateResult = viewStateResult;
        }
    }

    /**
     * Called by the native layer to complete an {@link TGVControlViewStateInfoEvent}.
     */
    void fireViewStateInfoEventEnd() {
        // This method does not check the listener set first; with no listeners the notify loop
        // simply posts nothing.
        if (viewListState != null) {
            notifyViewStateInfoEvent(new TGVControlViewStateInfoEvent(this,
                                                               viewStateResult,
                                                               viewListState));

            /*
             * Reset the object to avoid accidental re-use
             */
            viewListState = null;
            // Clearing both fields makes any One or End that arrives without a new Begin a no-op.
            viewStateResult = null;
        }
    }

    /**
     * Called by the native layer during the process of an {@link TGVControlViewStateInfoEvent}.
     * 
     * @param url
     *            The UTF-16 encoded string containing the URL of the document. This cannot be an
     *            empty string.
     * @param flowMode
     *            The current reflow mode for this URL. This value is one of the ReflowMode
     *            constants: <code>ReflowMode_None</code>, <code>ReflowMode_WordWrap</code>,
     *            <code>ReflowMode_FullFlow</code> or <code>ReflowMode_FFMWidth</code>.
     * @param zoomValue
     *            The current zoom level for this URL expressed as a percentage.
     * @param pageNumber
     *            The page number being displayed. If a page number could not be determined or is
     *            not relevant, 0 will be returned.
     * @param xScroll
     *            The horizontal pixel scroll value to be used.
     * @param yScroll
     *            The vertical pixel scroll value to be used.
     * @param layoutWidth
     *            The GMI GX layout width. If the specified ReflowMode is
     *            <code>ReflowMode_FFMWidth</code>, this indicates the page size for a particular
     *            document - though other reflow options also imply a specific page size. For all
     *            other flow modes a value of -1 is returned
     */
    void fireViewStateInfoEventOne(String url, int flowMode, int zoomValue, int pageNumber, int xScroll, int yScroll, int layoutWidth) {
        // Entries that arrive outside a Begin/End sequence are ignored.
        if (viewListState != null) {
            TGVFlowModeMap flowModeMap = TGVFlowModeMap.getInstance();
            TGVFlowMode tgvFlowMode = flowModeMap.get(flowMode);

            // An unknown flow mode drops only this entry, so the delivered list can hold fewer
            // view states than the native layer sent.
            if (tgvFlowMode != null) {
                viewListState.addViewState(new TGVControlViewState(url, tgvFlowMode, zoomValue, pageNumber, xScroll, yScroll, layoutWidth));
            }
        }
    }

    /**
     * Called by the native layer to indicate that an {@link TGVControlViewStateResultEvent} should
     * be fired.
     * 
     * @param result
     *            One of the <code>ViewStateResult_*</code> constants.
     */
    void fireViewStateResultEvent(int result) {
        // The result code is only looked up when someone is listening; an unknown code drops the
        // event.
        if (!(this.listeners.isEmpty())) {
            TGVControlViewStateResult viewStateResult =
                    TGVControlViewStateResultMap.getInstance().get(result);

            if (viewStateResult != null) {
                notifyViewStateResultEvent(new TGVControlViewStateResultEvent(this, viewStateResult));
            }
        }
    }

    /**
     * Called by the native layer to indicate that an {@link TGVControlZoomEvent} should be fired.
     * 
     * @param docEventType
     * @param docHandle
     * @param zoom
     * @param state
     */
    void fireZoomEvent(long docEventType, long docHandle, long zoom, int state) {
        // Same filtering as firePanEvent: nothing is built without listeners, and an unknown state
        // code drops the event.
        if (!(this.listeners.isEmpty())) {

            TGVControlState controlState = TGVControlStateMap.getInstance().get(state);
            if (controlState != null) {
                /*
                 * Notify all listeners of the event
                 */
                notifyZoomEvent(new TGVControlZoomEvent(this, docEventType, docHandle, zoom, controlState));
            }
        }
    }

    /**
     * Wrapper method to the native method <code>nativeGetPan</code>.
     * 
     * The <code>getPan</code> will generate at event of type
     * {@link TGVControlEventType#PAN_EVENT} when the following conditions are met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * </ul>
     * 
     * However, as the toolkit is designed with asynchronous command handling, the call to this
     * function does not guarantee that the information has actually been queried.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *         was unable to be queued.
     * 
     * @see #TGVControlPanEvent
     */
    public TGVCommandResult getPan() {
        // A result of 1 means only that the request was queued; the pan values arrive later
        // through onPan.
        return (nativeGetPan() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativeGetViewState</code>.
     * 
     * The <code>getViewState</code> will fire an
     * {@link TGVControlViewStateInfoEvent} if successful. This function
     * should only be called within the
     * {@link TGVControlListener#onViewStateResult(TGVControlViewStateResultEvent)}
     * callback. However, as the toolkit is designed with asynchronous command
     * handling, the call to this function does not guarantee that the
     * information has actually been queried.
     * 
     * If this action is not called within an appropriate callback method of
     * {@link TGVControlListener#onViewStateResult(TGVControlViewStateResultEvent)},
     * this function will return {@link TGVCommandResult.COMMAND_FAILED}.
     * 
     * @return If the command was successfully queued, this function will return
     *          {@link TGVCommandResult.COMMAND_QUEUED}, otherwise the function 
     *          will return {@link TGVCommandResult.COMMAND_FAILED}
     * 
     * @see #TGVControlViewStateResultEvent
     */
    public TGVCommandResult getViewState() {
        // The request is only accepted from within onViewStateResult; any native result other than
        // 1 becomes COMMAND_FAILED.
        return (nativeGetViewState() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativeGetZoom</code>.
     * 
     * The <code>getZoom</code> will generate at event of type
     * {@link TGVControlEventType#ZOOM_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * </ul>
     * 
     * However, as the toolkit is designed with asynchronous command handling,
     * the call to this function does not guarantee that the information has
     * actually been queried.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *          was unable to be queued.
     * 
     * @see #TGVControlZoomEvent
     */
    public TGVCommandResult getZoom() {
        // A result of 1 means only that the request was queued; the zoom value arrives later
        // through onZoom.
        return (nativeGetZoom() == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativePan</code>.
     * 
     * The <code>pan</code> will generate at event of type
     * {@link TGVControlEventType#PAN_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * <li>The pan action was successfully applied.</li>
     * </ul>
     * 
     * The <code>x</code> and <code>y</code> parameters are relative pixel
     * distances from the current centre of the screen. However, as the toolkit
     * is designed with asynchronous command handling, the call to this function
     * does not guarantee that action has actually happened.
     * 
     * @param x
     *            Integer indicating the distance to pan in the left/right
     *            direction. Negative will pan left, and positive will pan
     *            right.
     * @param y
     *            Integer indicating the distance to pan in the up/down
     *            direction. Negative will pan up, and positive will pan down.
     * @param controlState
     *            state to pass through to the event generated
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *         was unable to be queued.
     * 
     * @see #TGVControlPanEvent
     */
    public TGVCommandResult pan(int x, int y, TGVControlState controlState) {
        // controlState is sent as its int value and comes back in the resulting pan event. A null
        // controlState throws NullPointerException before any native call.
        return (nativePan(x, y, controlState.toInt()) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativePanPosition</code>.
     * 
     * The <code>panPosition</code> will generate at event of type
     * {@link TGVControlEventType#PAN_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * </ul>
     * 
     * However, as the toolkit is designed with asynchronous command handling,
     * the call to this function does not guarantee that the information has
     * actually been queried.
     * 
     * @param position
     *            TGVControlPosition indicating the position requested to pan to.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *          was unable to be queued.
     * 
     * @see #TGVControlPanEvent
     */
    public TGVCommandResult panPosition(TGVControlPosition position) {
        // The position is sent as its int value; a null position throws NullPointerException
        // before any native call.
        return (nativePanPosition(position.toInt()) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Remove a control listener from the control object.
     * 
     * @param listener
     *            TGVControlListener to remove from the control object.
     * 
     * @return boolean indicating the success of removing the listener as seen in the set object.
     */
    public boolean removeControlListener(TGVControlListener listener) {
        // Returns false if the listener was not registered. Events already posted to it are still
        // delivered.
        return this.listeners.remove(listener);
    }

    /**
     * Wrapper method to the native method <code>nativeSetPan</code>.
     * 
     * The <code>setPan</code> will generate at event of type
     * {@link TGVControlEventType#PAN_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * </ul>
     * 
     * The <code>pan</code> action will move the viewport in the document to the
     * given absolute coordinates. However, as the toolkit is designed with
     * asynchronous command handling, the call to this function does not
     * guarantee that action has actually happened.
     * 
     * @param x
     *            Integer absolute horizontal position to set the viewport to.
     * @param y
     *            Integer absolute vertical position to set the viewport to.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *          was unable to be queued.
     * 
     * @see #TGVControlPanEvent
     */
    public TGVCommandResult setPan(int x, int y) {
        // x and y are absolute viewport coordinates, unlike the relative distances passed to pan.
        return (nativeSetPan(x, y) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativeSetViewState</code>.
     * 
     * The <code>setViewState</code> will generate at event of type
     * {@link TGVControlEventType#VIEW_STATE_RESULT_EVENT} when the following
     * conditions are met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * </ul>
     * 
     * The <code>setViewState</code> will make the document configure the view
     * list states given. However, as the toolkit is designed with asynchronous
     * command handling, the call to this function does not guarantee that
     * action has actually happened.
     * 
     * @param viewListState
     *            The {@link TGVControlViewListState} object containing the data to be used to
     *            set the required view state in the document viewer.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *          was unable to be queued.
     * 
     * @see #TGVControlViewStateResultEvent
     * @see #TGVControlViewListState
     * @see #TGVControlViewState
     */
    public TGVCommandResult setViewState(TGVControlViewListState viewListState) {
        // ret is always overwritten in the loop, because n is at least 1 by then.
        int ret = 1;
        // The count is read once. The same n goes to Begin, and only indices 0 to n-1 go to One,
        // which keeps the native rule that index must be less than n.
        final int n = viewListState.getCount();

        // An empty list is rejected before anything native is allocated, since Begin requires n >
        // 0.
        if (n < 1) {
            return TGVCommandResult.COMMAND_FAILED;
        }

        /*
         * Initialise the View State for this set of triplets note that the returned data structure
         * must always be passed to all subsequent calls to nativeSetViewState() and
         * nativeSetViewStateEnd else it will leak.
         */
        long context =
                nativeSetViewStateBegin(n, viewListState.getRotation().toInt(), viewListState.isFullScreen());

        // A zero handle means nothing was allocated, so the method returns without calling End.
        if (context == 0) {
            /*
             * The data structure couldn't be created for some reason.
             */
            return TGVCommandResult.COMMAND_FAILED;
        }

        for (int i = 0; i < n; i++) {
            /*
             * Send all triplets of data to the SetViewState() method.
             */
            TGVControlViewState viewState = viewListState.getViewState(i);

            // Each view state is sent field by field, with the flow mode as its int value. The
            // native side requires a non-null, non-empty url.
            ret = nativeSetViewStateOne(context, i, viewState.getUrl(), viewState.getFlowMode()
                    .toInt(), viewState.getZoomValue(), viewState.getPageNumber(), viewState
                    .getXScroll(), viewState.getYScroll(), viewState.getLayoutWidth());
            // The loop stops at the first failure, so later view states are not sent and the
            // commit below is skipped.
            if (ret != 1) {
                break;
            }
        }

        // The view state only changes when every entry was accepted.
        if (ret == 1) {
            /*
             * Complete the View State for this set of triplets. This is the point at which the view
             * state is actually changed.
             */
            ret = nativeSetViewStateCall(context);
        }

        /*
         * Release any data allocated for the View State for this set of triplets.
         */
        nativeSetViewStateEnd(context);

        // By this point End has released the context on every path after a successful Begin,
        // whether or not the commit ran.
        return (ret == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Wrapper method to the native method <code>nativeSetZoom</code>.
     * 
     * The <code>setZoom</code> will generate at event of type
     * {@link TGVControlEventType#ZOOM_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * <li>The zoom action was successfully applied.</li>
     * </ul>
     * 
     * The <code>zoom</code> action will zoom in the document to the given
     * absolute coordinate at the specified zoom level specified. However, as
     * the toolkit is designed with asynchronous command handling, the call to
     * this function does not guarantee that action has actually happened.
     * 
     * The <code>p</code> parameter is the integer depiction of a percentage
     * zoom factor for the document.
     * 
     * @param x
     *            int giving the position in the x plane to the zoom to.
     * @param y
     *            int giving the position in the y plane to the zoom to.
     * @param p
     *            int indicating the amount of zoom to apply in percent.
     * @throws IllegalArgumentException
     *             If any of the passed in arguments are invalid.
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *         was unable to be queued.
     */
    public TGVCommandResult setZoom(long x, long y, long p) throws IllegalArgumentException {
        // Negative values throw instead of returning COMMAND_FAILED, and zero is allowed.
        // setZoom(0, 0, 100) is sent, while setZoom(-1, 0, 100) throws before any native call.
        if (x >= 0 && y >= 0 && p >=0) {
            return (nativeSetZoom(x, y, p) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Wrapper method to the native method <code>nativeZoom</code>.
     * 
     * The <code>zoom</code> will generate at event of type
     * {@link TGVControlEventType#ZOOM_EVENT} when the following conditions are
     * met:
     * <ul>
     * <li>A control listener was successfully added.</li>
     * <li>There is an active document loaded.</li>
     * <li>The zoom action was successfully applied.</li>
     * </ul>
     * 
     * The <code>zoom</code> action will zoom in the document to the given
     * absolute coordinate at the specified zoom level by amount specified. However, as
     * the toolkit is designed with asynchronous command handling, the call to
     * this function does not guarantee that action has actually happened.
     * 
     * The <code>p</code> parameter is the integer depiction of a percentage
     * zoom factor for the document.
     * 
     * @param x
     *            int giving the position in the x plane to the zoom to.
     * @param y
     *            int giving the position in the y plane to the zoom to.
     * @param state            
     *            state to pass through to the event generated
     * @param p
     *            int indicating the amount of zoom to apply in percent.
     * @throws IllegalArgumentException
     *             If any of the passed in arguments are invalid.
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. {@link TGVCommandResult.COMMAND_FAILED} if the command
     *         was unable to be queued.
     */
    public TGVCommandResult zoom(long x, long y, TGVControlState state, long p) throws IllegalArgumentException {
        // Same range rule as setZoom. state is sent as its int value, so a null state throws
        // NullPointerException once the range check passes.
        if (x >= 0 && y >= 0 && p >=0) {
            return (nativeZoom(x, y, state.toInt(), p) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
        }
        else {
            throw new IllegalArgumentException();
        }
    }
}
