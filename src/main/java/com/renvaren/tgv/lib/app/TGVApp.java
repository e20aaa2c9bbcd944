package com.renvaren.tgv.lib.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.webkit.MimeTypeMap;

import com.renvaren.tgv.lib.TGVCommand;
import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVError;
import com.renvaren.tgv.lib.TGVErrorMap;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVKey;
import com.renvaren.tgv.lib.TGVLog;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Main Renvaren application controller object.<br>
 * <br>
 * This class provides interface to Renvaren application and document management.
 */
public final class TGVApp {
    /** Internal message code used to post remote upload URL */
    public static final int RenvarenAppMsg_UseExternalUpload = 0x1000;
    /** Internal message code used to post upload success result */
    public static final int RenvarenAppMsg_UploadComplete = 0x1001;
    /** Internal message code used to post upload failure result */
    public static final int RenvarenAppMsg_UploadFailed = 0x1002;
    /** Internal message code used to post network state change */
    public static final int RenvarenAppMsg_NeworkStateChanged = 0x1003;

    /**
     * Holds the single TGVApp. Access goes through the synchronized static methods getInstance and
     * removeInstance.
     */
    private static TGVInstanceManager<TGVApp> instanceManager = new TGVInstanceManager<TGVApp>();
    private static final String debugTag = "TGVApp";

    private Handler msgQueue;
    private Context appContext;
    private Set<TGVAppEventListener> appListeners = null;

    /**
     * Marker type whose only job is to route through notifyAppEvent to onDocumentClosed. It
     * carries nothing beyond its source.
     */
    private class TGVAppDocumentClosedEvent extends EventObject {
        public TGVAppDocumentClosedEvent(Object source) {
            super(source);
        }
    }

    /**
     * Default constructor. <br>
     * 
     */
    private TGVApp() {
        // The native engine is initialised before msgQueue and appListeners are assigned. Both
        // fields exist only after initApp returns.
        initApp();

        // Listener callbacks are posted to the main thread.
        msgQueue = new Handler(Looper.getMainLooper());
        // Because this is a set, registering the same listener twice keeps one entry and
        // notifies it once. Copy on write: each event goes over the listeners registered when it
        // fires, while any thread may add or remove one.
        appListeners = new CopyOnWriteArraySet<TGVAppEventListener>();
    }

    /**
     * Retrieves a Renvaren application object.
     * 
     * @return A Renvaren application object.
     */
    public synchronized static TGVApp getInstance() throws TGVRuntimeException {

        // Runs under the class lock, which removeInstance also takes. Two threads therefore cannot
        // both find no instance and each construct one.
        TGVApp myApp = instanceManager.getInstance();
        // Create app if not already initialised
        if (myApp == null) {
            myApp = new TGVApp();
            instanceManager.putInstance(myApp);
        }
        return myApp;
    }

    /**
     * Initialise the Renvaren Application.
     */
    private native void initApp();

    /**
     * Notify an Event with an EventObject to listeners on UI thread
     * 
     * @param anEvent
     *            EventObject to notify
     */
    private void notifyAppEvent(final EventObject anEvent) {
        // One Runnable is posted per registered listener.
        for (TGVAppEventListener anEventListener : appListeners) {
            // A failure for one listener must not stop the others from being notified
            try {
                notifyAppEvent(anEvent, anEventListener);

            } catch (RuntimeException e) {
                // do nothing
            }
        }
    }

    /**
     * Notify an Event with an EventObject to a single listener.
     * 
     * @param event
     *            EventObject to notify
     * @param anEventListener
     *            listener to notify
     */
    private void notifyAppEvent(final EventObject event, final TGVAppEventListener anEventListener) {
        // Delivery happens later, on the main thread.
        msgQueue.post(new Runnable() {
            public void run() {
                // Dispatch is by runtime event type. An event class not listed here still gets a
                // posted Runnable, which then does nothing, so a new event type needs its own
                // branch.
                if (event instanceof TGVAppInitCompleteEvent) {
                    anEventListener.onInitComplete((TGVAppInitCompleteEvent) event);
                }
                else if (event instanceof TGVAppInitFailedEvent) {
                    anEventListener.onInitFailed((TGVAppInitFailedEvent) event);
                }
                else if (event instanceof TGVAppRequestShutdownEvent) {
                    anEventListener.onRequestShutdown((TGVAppRequestShutdownEvent) event);
                }
                else if (event instanceof TGVAppFileProgressResultEvent) {
                    anEventListener.onFileProgressResult((TGVAppFileProgressResultEvent) event);
                }
                else if (event instanceof TGVAppDocumentLoadedEvent) {
                    anEventListener.onDocumentLoaded((TGVAppDocumentLoadedEvent) event);
                }
                else if (event instanceof TGVAppDocumentClosedEvent) {
                    // The closed event carries no data, so this listener method takes no argument.
                    anEventListener.onDocumentClosed();
                }
                else if (event instanceof TGVAppFileInfoResultEvent) {
                    anEventListener.onFileInfoResult((TGVAppFileInfoResultEvent) event);
                }
            }
        });
    }

    /**
     * Remove the instance of the class and clean up.<br>
     * Method calls to the class are invalid after calling this function.
     */
    private static synchronized void removeInstance() {
        // Shares the class lock with getInstance, so removal and lazy creation cannot interleave.
        instanceManager.removeInstance();
    }

    /**
     * Indicate that the app is being displayed normally and ready to receive input.
     */
    public void activate() {

        TGVLog.d(debugTag, "focusResume");
        nativeActivate();

    }

    /**
     * Registers a {@link TGVAppEventListener}.
     * 
     * When registered, this {@link TGVAppEventListener} will receive {@link TGVApp} events.
     * 
     * @param anEventListener
     *            - a {@link TGVAppEventListener} to register for {@link TGVApp} events
     * @return True if the TGVAppEventListener added successully, false otherwise
     */
    public boolean addAppEventListener(TGVAppEventListener anEventListener) {
        // Returns false when the listener is already registered, because the set ignores
        // duplicates.
        return appListeners.add(anEventListener);
    }

    /**
     * Opens an embedded document.
     * 
     * @param url
     *            - source URL of the embedded file, or the embedded data itself
     * @param options
     *            - options for the embedded document
     * 
     * @return A {@link TGVCommandResult} enumeration
     * 
     * COMMAND_QUEUED is returned if request successful, COMMAND_FAILED otherwise.
     */
    public TGVCommandResult addEmbedded(String url, String options) {
        TGVLog.d(debugTag, "addEmbedded");
        // The native calls report success as 1. Any other value, including 0 or a negative code,
        // maps to COMMAND_FAILED, and the same rule applies to every native-backed command in this
        // class.
        return nativeAddEmbedded(url, options) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Brings an embedded document to front.
     * 
     * @param initCompleteEvent
     *            - the {@link TGVAppInitCompleteEvent} received in
     *            {@link TGVAppEventListener#onInitComplete(TGVAppInitCompleteEvent)}
     * 
     * @return A {@link TGVCommandResult} enumeration
     * 
     * COMMAND_QUEUED is returned if request successful, COMMAND_FAILED otherwise.
     */
    public TGVCommandResult bringEmbeddedToFront(TGVAppInitCompleteEvent initCompleteEvent) {
        TGVLog.d(debugTag, "bringEmbeddedToFront");

        // Both values come from the init complete event, exactly as the engine reported them to
        // fireInitCompleteEvent. They are passed back unchanged.
        return nativeBringEmbeddedToFront(initCompleteEvent.getAppHandlePtr(),
                initCompleteEvent.getInitFnPtr()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Closes the currently open document.
     * 
     * This method will cause the document close procedure to occur.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult closeDocument() {
        TGVLog.d(debugTag, "closeDocument");
        return nativeCloseDocument() == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Indicate that the app is no longer being displayed normally and not ready to receive input.
     */
    public void deactivate() {

        TGVLog.d(debugTag, "focusPause");
        nativeDeactivate();
    }

    /**
     * Indicate that the app is entering a window which is not the top level app.
     */
    public void enterRenvaren() {
        nativeEnterRenvaren();
    }

    /**
     * Inform the Renvaren App that Renvaren is now exposed.
     * 
     * @return A TGVCommandResult result enumeration.<br>
     * <br>
     *         {@link TGVCommandResult#COMMAND_QUEUED} if successfully queued<br>
     *         {@link TGVCommandResult#COMMAND_FAILED} otherwise.<br>
     */
    public TGVCommandResult exposed() {
        TGVLog.d(debugTag, "exposed");
        return nativeExposed() == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /*
     * Event fired when the closing document is finished and the task is complete.
     */
    void fireDocumentClosedEvent() {
        TGVLog.d(debugTag, "fireDocumentClosedEvent");
        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppDocumentClosedEvent(this));
        }
    }

    /*
     * Event fired when a load request is cancelled. The requested URL is returned in the event handler.
     */
    void fireDocumentLoadCancelledEvent(final String url) {
        TGVLog.d(debugTag, "fireDocumentLoadCancelledEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    // The catch sits inside run, so a listener that throws on the main thread does
                    // not prevent the Runnables queued after it from running.
                    try {
                        appl.onDocumentLoadCancel(url);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when a document is loaded
     */
    void fireDocumentLoadedEvent(int loadedFlag, int pageCount, boolean pagesCustomizable, boolean printable,
            boolean reloadable, int defaultView, int charSet, int fileFlags) {

        TGVLog.d(debugTag, "fireDocumentLoadedEvent");
        // Event codes are mapped only when someone is listening. With no listeners, the loaded
        // event is skipped entirely, including the partial-content log line.
        if (!appListeners.isEmpty()) {
            TGVAppLoadedStatus status = TGVAppLoadedStatusMap.getInstance().get(loadedFlag);
            TGVAppCharSet characterSet = TGVAppCharSetMap.getInstance().get(charSet);
            TGVAppLoadedFlags loadedFlags = TGVAppLoadedFlagsMap.getInstance().get(fileFlags);
            TGVLog.d(debugTag, "Document loaded");
            if (status != TGVAppLoadedStatus.FULLY_LOADED) {
                TGVLog.d(debugTag, "-- some content could not be displayed --");
            }
            notifyAppEvent(new TGVAppDocumentLoadedEvent(this, status, pageCount, pagesCustomizable,
                    printable, reloadable, defaultView, characterSet, loadedFlags));
        }
    }

    /*
     * Event fired when document is on screen. The URL is returned in the event handler.
     */
    void fireDocumentOnScreenEvent(final String url) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    // A failure for one listener must not stop the others from being notified
                    try {
                        appl.onDocumentOnScreen(url);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when an error has occurred within the application. The error code is returned in the event
     * handler.
     */
    void fireErrorCallback(int errorCode, final boolean outOfMemory) {
        // Translate the error code
        final TGVError error = TGVErrorMap.getInstance().get(errorCode);

        // The error code is translated once, and the same TGVError is shared by every listener's
        // Runnable.
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onError(error, outOfMemory);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when a fatal error has occurred within the application.
     */
    void fireFatalErrorCallback() {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onFatal();
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when the file information result, for the currently loaded file is available.
     */
    void fireFileInfoResultEvent(String fileName, String mimeType, String fileType) {
        TGVLog.d(debugTag, "fireFileInfoResultEvent");
        if (!appListeners.isEmpty()) {
            // Null strings from the engine become empty strings, so listeners of the file info
            // event never receive null.
            if (fileName == null) {
                fileName = "";
            }
            if (mimeType == null) {
                mimeType = "";
            }
            if (fileType == null) {
                fileType = "";
            }
            notifyAppEvent(new TGVAppFileInfoResultEvent(this, fileName, mimeType, fileType));
        }
    }

    /*
     * Event fired with the progress of a file being read.
     */
    void fireFileProgressResultEvent(int fileRead, int fileSize, int status) {

        TGVLog.d(debugTag, "fireFileProgressResultEvent");
        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppFileProgressResultEvent(this, fileRead, fileSize, status));
        }
    }

    /*
     * Event fired when the app has initialised.
     */
    void fireInitCompleteEvent(int appHandlePtr, int initFnPtr) {

        TGVLog.d(debugTag, "fireInitCompleteEvent");
        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppInitCompleteEvent(this, appHandlePtr, initFnPtr));
        }
    }

    /*
     * Event fired when the app fails to initialise.
     */
    void fireInitFailedEvent(int errorCode) {

        TGVLog.d(debugTag, "fireInitFailedEvent");
        if (!appListeners.isEmpty()) {

            TGVAppInitFailedCode error;
            error = TGVAppInitFailedCodeMap.getInstance().get(errorCode);
            // The failure is logged only when at least one listener is registered.
            TGVLog.e(debugTag, "Init failed with error code: " + error);
            notifyAppEvent(new TGVAppInitFailedEvent(this, error));
        }
    }

    /*
     * Event fired when text has been entered inline
     */
    void fireInlineTextEntryEvent(final boolean enterText, final boolean secureText, final boolean reset) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    // A failure for one listener must not stop the others from being notified
                    try {
                        appl.onInlineTextEntry(enterText, secureText, reset);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /**
     * Event fired when a menu item is selected.
     */
    void fireMenuItemSelectedEvent(final int menuItemId) {
        TGVLog.d(debugTag, "fireMenuItemSelectedEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onMenuItemSelected(menuItemId);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when pages change. The current page and number of pages are returned in the event handler.
     */
    void firePagesChangedCallback(final int currentPage, final int numPages) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onScreenPagesChanged(currentPage, numPages);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when the app is ready to shudown
     */
    void fireRequestShutdownEvent(int id) {
        TGVLog.d(debugTag, "fireRequestShutdownEvent");
        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppRequestShutdownEvent(this, TGVAppShutdownTypeMap.getInstance().get(id)));
        }
    }

    /*
     * Event fired when text has been entered to set on clipboard
     */
    void fireSetClipboardText(final String clipText) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onSetClipboardText(clipText);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    // Event code fired when document wants to enter/leave full screen mode. The new full screen mode
    // (true of false) is passed to the listeners.
    void fireSetFullScreen(final boolean fullScreen) {
        TGVLog.d(debugTag, "fireSetFullScreen");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onSetFullScreen(fullScreen);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    // Event code fired when document wants to switch between landscape and portrait modes.
    void fireSetRequestedOrientation(int requestedOrientation) {
        TGVLog.d(debugTag, "fireSetRequestedOrientation");
        // Listeners receive SCREEN_ORIENTATION_UNSPECIFIED when the engine value matches none of
        // the three cases below.
        int androidOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if (requestedOrientation == TGVAppScreenOrientation.LANDSCAPE.toInt()) {
            androidOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else if (requestedOrientation == TGVAppScreenOrientation.PORTRAIT.toInt()) {
            androidOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        else if (requestedOrientation == TGVAppScreenOrientation.LOCKED.toInt()) {
            // LOCKED maps to NOSENSOR, so the orientation stops following the sensor.
            androidOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        }

        for (final TGVAppEventListener appl : appListeners) {
            // This final copy lets the anonymous Runnable capture the value, since
            // androidOrientation itself is reassigned above.
            final int orientation = androidOrientation;
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onSetRequestedOrientation(orientation);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when splash screen has been reached.
     */
    void fireSplashScreenDoneEvent() {

        TGVLog.d(debugTag, "fireSplashScreenDoneEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onSplashScreenDone();
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when a to start activity with intent
     */
    void fireStartActivityWithIntent(final String action, final boolean enableHistory,
            final String url) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onStartActivityWithIntent(action, enableHistory, url);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event fired when document title information becomes available
     */
    void fireTitleInfoEvent(final String titleinfo) {
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    // A failure for one listener must not stop the others from being notified
                    try {
                        appl.onTitleInfo(titleinfo);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event code fired whenever a edit state change occurs in the fileviewer.
     */
    void fireUe2FileviewerDocEditStateChangedEvent(final int editState) {
        TGVLog.d(debugTag, "fireUe2FileviewerDocEditStateChangedEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onUe2FileviewerDocEditStateChanged(editState);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event format fired also when status bar of fileviewer is hidden or made visible.
     */
    void fireUe2FileviewerTopbarStatusChangedEvent(final int statusBarState) {
        TGVLog.d(debugTag, "fireUe2FileviewerTopbarStatusChangedEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onUe2FileviewerTopbarStatusChanged(statusBarState);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /*
     * Event format fired when the current view of the fileviewer is changed (eg. switched to or from text
     * view, etc.
     */
    void fireUe2FileviewerViewChangedEvent(final int newViewMode) {
        TGVLog.d(debugTag, "fireUe2FileviewerViewChangedEvent");
        for (final TGVAppEventListener appl : appListeners) {
            msgQueue.post(new Runnable() {
                public void run() {
                    try {
                        appl.onUe2FileviewerViewChanged(newViewMode);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            });
        }
    }

    /**
     * Called when the application is eligible for an upgrade
     */
    void fireUpgradeRequestedEvent() {
    }

    /**
     * Fit the current document to a required size.<br>
     * <br>
     * This method allows fitting of the document page to width or height.
     * 
     * @param fit
     *            Scaling type for the page.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult fitDocument(TGVAppFit fit) {
        TGVLog.d(debugTag, "fitDocument");
        return nativeFitDocument(fit.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Retrieves information relating to the file currently being viewed.
     * 
     * This method will cause the related event to be passed up, which can be received via the
     * TGVAppFileInfoResultEvent.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult getFileInfo() {
        TGVLog.d(debugTag, "getFileInfo");
        return nativeGetFileInfo() == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * 
     * @return The path to the application storage directory.
     */
    String getLocalAppStorage() {
        // appContext is assigned only by the start overloads, so this must not be called before
        // start. The result always ends in a slash.
        return appContext.getApplicationInfo().dataDir + "/";
    }

    /**
     * Return the internal flag that determines whether an Android soft keyboard release event gets fired
     * during a character press-and-hold action on Android.
     * 
     * @return true if an Android soft keyboard release event gets fired during a character press-and-hold
     *         action on Android.
     */
    public boolean getSoftKeyRelease() {
        return nativeGetSoftKeyRelease();
    }

    /**
     * Return the internal flag that determines whether repeated keydown events occur during a character
     * press-and-hold action on Android.
     * 
     * @return true if repeated keydown events occur during a character press-and-hold action on
     *         Android.
     */
    public boolean getSoftKeyRepeats() {
        return nativeGetSoftKeyRepeats();
    }

    /**
     * Indicate that the app is no longer being displayed.
     *
     * @return boolean indicating success
     */
    public boolean hidden() {
        TGVLog.d(debugTag, "hidden");
        // The engine reports success as 1; any other value gives false.
        return (nativeHidden() == 1);
    }

    /**
     * Commit new input text provided by the IME
     * @param text
     * @return Result of operation
     */
    public TGVCommandResult imeTextCommitted(String text){
        TGVLog.d(debugTag, "ImeTextCommitted: text:" + text);
        return nativeImeTextCommitted(text) == 1 ?
                TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Composing input text provided by the IME
     * @param text
     * @return Result of operation
     */
    public TGVCommandResult imeTextComposing(String text){
        TGVLog.d(debugTag, "ImeTextComposing: text:" + text);
        return nativeImeTextComposing(text) == 1 ?
                TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Posts a {@link #RenvarenAppMsg_UseExternalUpload} message with the given path to the Renvaren App engine.
     * 
     * @param uri
     *            File path
     */
    public void isBoxOneCloud(String uri) {
        TGVLog.d(debugTag, "isBoxOneCloud");
        byte[] msg = stringToByteArray(uri);
        // A null uri gives a null array, which is posted with size 0.
        nativePostMessage(RenvarenAppMsg_UseExternalUpload, msg, msg != null ? msg.length : 0);
    }

    /**
     * Dispatch keypress events.
     * 
     * @param anAndroidKeyCode
     *            - android keycode for the relevant key
     * @param repeatCount
     *            - repeat count of the event
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyPress(int anAndroidKeyCode, int repeatCount) {
        TGVLog.d(debugTag, "keyPress: key code:" + anAndroidKeyCode);
        return nativeKeyPress(anAndroidKeyCode, repeatCount) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch keypress events.
     * 
     * @param aCommand
     *            - command code for the relevant action
     * @param repeatCount
     *            - repeat count of the event
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyPress(TGVCommand aCommand, int repeatCount) {
        TGVLog.d(debugTag, "keyPress: command code: " + aCommand);
        // All three keyPress overloads reach the same native entry point with a plain int. Android
        // key codes, TGVCommand values and TGVKey values are therefore told apart by value alone.
        return nativeKeyPress(aCommand.getValue(), repeatCount) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch keypress events.
     * 
     * @param aKey
     *            - Renvaren key code for the relevant action
     * @param repeatCount
     *            - repeat count of the event
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyPress(TGVKey aKey, int repeatCount) {
        TGVLog.d(debugTag, "keyPress: key code: " + aKey);
        return nativeKeyPress(aKey.getValue(), repeatCount) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch keyrelease events.
     * 
     * @param aKeyCode
     *            - android keycode for the relevant key
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyRelease(int aKeyCode) {
        TGVLog.d(debugTag, "keyRelease: key code:" + aKeyCode);
        return nativeKeyRelease(aKeyCode) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch keyrelease events.
     * 
     * @param aCommand
     *            - command code for the relevant action
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyRelease(TGVCommand aCommand) {
        TGVLog.d(debugTag, "keyRelease: command code: " + aCommand);
        // As with keyPress, all keyRelease overloads share one native entry point and differ only
        // in the int they pass.
        return nativeKeyRelease(aCommand.getValue()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch keyrelease events.
     * 
     * @param aKey
     *            - Renvaren key code for the relevant action
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyRelease(TGVKey aKey) {
        TGVLog.d(debugTag, "keyRelease: key code: " + aKey);
        return nativeKeyRelease(aKey.getValue()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Tell the engine that a soft keyboard is visible
     *
     * @param aKeyboardVisible
     *            true if the keyboard is now visible, or false if it is no longer visible
     * @param aShouldForceScroll
     *            true if the document should be forced to scroll if a keyboard is visible
     *
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult keyboardVisible(boolean aKeyboardVisible, boolean aShouldForceScroll) {
        TGVLog.d(debugTag, "keyboardVisible: " + aKeyboardVisible + " " + aShouldForceScroll);
        return nativeKeyboardVisible(aKeyboardVisible, aShouldForceScroll) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Indicate that the app is no longer entering a window which is not the top level app.
     */
    public void leaveRenvaren() {
        nativeLeaveRenvaren();
    }

    /**
     * Loads the supplied document into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param uri
     *            URI to load (handles content scheme locally)
     * @param context
     *            App context for content scheme
     * @param viewMode
     *            Load flags.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocument(final Uri uri, Context context, TGVAppLoadFlags viewMode) {
        TGVLog.d(debugTag, "loadDocument from uri");

        // Content URIs are converted to the path form built by uriToPath before loading; other
        // schemes pass their plain path.
        String localUri = uriToPath(uri, context);
        return loadDocument(localUri, viewMode);
    }

    /**
     * Loads the supplied document into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param uri
     *            URI to load (handles content scheme locally)
     * @param context
     *            App context for content scheme
     * @param viewMode
     *            Load flags.
     * @param view
     *            View requested at loading
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocument(final Uri uri, Context context, TGVAppLoadFlags viewMode, TGVAppViews view) {
        TGVLog.d(debugTag, "loadDocument from uri: View" + view);

        String localUri = uriToPath(uri, context);

        return loadDocument(localUri, viewMode, view);
    }

    /**
     * Loads the supplied document into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param url
     *            path to the file to load
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocument(String url) {
        TGVLog.d(debugTag, "loadDocument");
        // Loads with flags value 0, the same value reloadDocument() sends.
        return nativeLoadDocument(url, 0) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Loads the supplied document into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param url
     *            path to the file to load
     * @param viewMode
     *            Load flags.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocument(String url, TGVAppLoadFlags viewMode) {
        TGVLog.d(debugTag, "loadDocument");
        return nativeLoadDocument(url, viewMode.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Loads the supplied document into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param url
     *            path to the file to load
     * @param viewMode
     *            Load flags.
     * @param view
     *            View requested at loading
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocument(String url, TGVAppLoadFlags viewMode, TGVAppViews view) {
        TGVLog.d(debugTag, "loadDocument");
        // Only this overload sends a view. The two-argument form goes through a different native
        // call.
        return nativeLoadDocumentWithView(url, viewMode.toInt(), view.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Loads a document from data located in memory. <br>
     * <br>
     * This method causes the document loading procedure to occur.
     * 
     * @param data
     *            The data to load.
     * 
     * @param length
     *            Length of Data in bytes
     * @param url
     *            Url of data
     * @param flags
     *            flags
     * 
     * @return A TGVCommandResult result enumeration.<br>
     * <br>
     *         {@link TGVCommandResult#COMMAND_QUEUED} if successfully queued<br>
     *         {@link TGVCommandResult#COMMAND_FAILED} otherwise.<br>
     */
    public TGVCommandResult loadDocumentFromMemory(byte[] data, long length, String url, TGVAppLoadFlags flags) {
        TGVLog.d(debugTag, "loadDocumentFromMemory");
        // length is passed as given and is not compared with data.length here.
        return nativeLoadDocumentFromMemory(data, length, url, flags.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Loads the supplied document URL into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param url
     *            URL to load
     * @param viewMode
     *            Load flags.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadDocumentUrl(String url, TGVAppLoadFlags viewMode) {
        TGVLog.d(debugTag, "loadDocumentUrl");
        return nativeLoadDocumentUrl(url, viewMode.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Loads a URL entered by the user into the currently defined view.
     * 
     * This method causes the document loading procedure to occur.
     * 
     * @param url
     *            URL to load
     * @param viewMode
     *            Load flags.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult loadUrlUserInput(String url, TGVAppLoadFlags viewMode) {
        TGVLog.d(debugTag, "loadUrlUserInput");
        return nativeLoadUrlUserInput(url, viewMode.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    protected final native void nativeActivate();

    protected final native int nativeAddEmbedded(String url, String options);

    protected final native int nativeBringEmbeddedToFront(int embeddedCompleteEventAppPtr,
            int embeddedInitCompleteEventFn);

    protected final native int nativeCloseDocument();

    protected final native void nativeDeactivate();

    protected final native void nativeEnterRenvaren();

    protected final native int nativeExposed();

    protected final native int nativeFitDocument(int fitType);

    protected final native int nativeGetFileInfo();

    protected final native boolean nativeGetSoftKeyRelease();

    protected final native boolean nativeGetSoftKeyRepeats();

    protected final native int nativeHidden();

    protected final native int nativeImeTextCommitted(String text);

    protected final native int nativeImeTextComposing(String text);

    protected final native int nativeKeyPress(int key, int repeatCount);

    protected final native int nativeKeyRelease(int key);

    protected final native int nativeKeyboardVisible(boolean aKeyboardVisible, boolean aShouldForceScroll);

    protected final native void nativeLeaveRenvaren();

    protected final native int nativeLoadDocument(String docurl, int flags);

    protected final native int nativeLoadDocumentFromMemory(byte[] filedata, long length, String url, int flags);

    protected final native int nativeLoadDocumentUrl(String docurl, int flags);

    protected final native int nativeLoadDocumentWithView(String docurl, int flags, int views);

    protected final native int nativeLoadUrlUserInput(String docurl, int flags);

    protected final native int nativePointerDown(int pointerId, long timeMs, int x, int y);

    protected final native int nativePointerMove(int pointerId, long timeMs, int x, int y);

    protected final native int nativePointerUp(int pointerId, long timeMs, int x, int y);

    protected final native int nativePostMessage(int type, byte[] data, int size);

    protected final native int nativeReloadDocument(int viewMode);

    protected final native int nativeRemoveEmbedded(int appHandlePtr);

    protected final native void nativeResume();

    protected final native int nativeSetExpandingHeap();

    protected final native int nativeSetHeapLimit(int heapLimit);

    protected final native void nativeSetSoftKeyRelease(boolean aSoftKeyRelease);

    protected final native void nativeSetSoftKeyRepeats(boolean aSoftKeyRepeats);

    protected final native void nativeSetTimeSlice(int timeSliceMs, int periodMs);

    protected final native int nativeShutDown();

    protected final native int nativeStart(String wgtFilename, String startFilename);

    protected final native int nativeStartWithView(String widgetfile, String startfile, int views);

    protected final native int nativeStopDocument();

    protected final native void nativeSuspend();

    protected final native void nativeYieldNow();

    /**
     * Notifies the app engine of the URL to which file has been uploaded.<br>
     * <br>
     * 
     * @param url
     *            URL string of the uploaded file.
     * @param success
     *            true if the upload was successful.
     */
    public void notifyUploadResult(String url, boolean success) {
        TGVLog.d(debugTag, "notifyUploadResult");
        if (success) {
            byte[] msg = stringToByteArray(url);
            nativePostMessage(RenvarenAppMsg_UploadComplete, msg, msg != null ? msg.length : 0);
        }
        else {
            // The failure message carries no payload; url is ignored when success is false.
            nativePostMessage(RenvarenAppMsg_UploadFailed, null, 0);
        }
    }

    /**
     * Dispatch a pointer down event.
     * 
     * @param pointerID
     *            - ID number for this pointer
     * @param timeMs
     *            - Time of event
     * @param px
     *            - X-coordinate of pointer
     * @param py
     *            - Y-coordinate of pointer
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult pointerDown(int pointerID, long timeMs, int px, int py) {
        TGVLog.d(debugTag, "pointerDown:" + px + ", " + py + "," + timeMs + "," + pointerID);
        return nativePointerDown(pointerID, timeMs, px, py) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch a pointer move event.
     * 
     * @param pointerID
     *            - ID number for this pointer
     * @param timeMs
     *            - Time of event
     * @param px
     *            - X-coordinate of pointer
     * @param py
     *            - Y-coordinate of pointer
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult pointerMove(int pointerID, long timeMs, int px, int py) {
        return nativePointerMove(pointerID, timeMs, px, py) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Dispatch a pointer up event.
     * 
     * @param pointerID
     *            - ID number for this pointer
     * @param timeMs
     *            - Time of event
     * @param px
     *            - X-coordinate of pointer
     * @param py
     *            - Y-coordinate of pointer
     * 
     * @return A TGVCommandResult result enumeration.
     */
    public TGVCommandResult pointerUp(int pointerID, long timeMs, int px, int py) {
        TGVLog.d(debugTag, "pointerUp:" + px + ", " + py + "," + timeMs + "," + pointerID);
        return nativePointerUp(pointerID, timeMs, px, py) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Reloads the current document into the currently defined view.
     * 
     * @return A {@link TGVCommandResult} enumeration.
     */
    public TGVCommandResult reloadDocument() {
        TGVLog.d(debugTag, "reloadDocument");
        // Uses flags value 0, matching loadDocument(String).
        return nativeReloadDocument(0) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Reloads the current document into the currently defined view.
     * 
     * @param viewMode
     *            Load flags.
     * 
     * @return A {@link TGVCommandResult} enumeration.
     */
    public TGVCommandResult reloadDocument(TGVAppLoadFlags viewMode) {
        TGVLog.d(debugTag, "reloadDocument");
        return nativeReloadDocument(viewMode.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Removes a {@link TGVAppEventListener} previously registered for {@link TGVApp} events using
     * {@link #addAppEventListener(TGVAppEventListener)}.
     * 
     * @param anEventListener
     *            - a previously registered {@link TGVAppEventListener} to remove from the {@link TGVApp}
     *            events
     * @return True if the TGVAppEventListener removed successully, false otherwise
     */
    public boolean removeAppEventListener(TGVAppEventListener anEventListener) {
        // Returns false when the listener was not registered.
        return appListeners.remove(anEventListener);
    }

    /**
     * Closes an embedded document.
     * 
     * @param initCompleteEvent
     *            - the {@link TGVAppInitCompleteEvent} received in
     *            {@link TGVAppEventListener#onInitComplete(TGVAppInitCompleteEvent)}
     * 
     * @return A {@link TGVCommandResult} enumeration
     * 
     * COMMAND_QUEUED is returned if request successful, COMMAND_FAILED otherwise.
     */
    public TGVCommandResult removeEmbedded(TGVAppInitCompleteEvent initCompleteEvent) {
        TGVLog.d(debugTag, "removeEmbedded");
        // Only the app handle is passed here; the init function value is used by
        // bringEmbeddedToFront alone.
        return nativeRemoveEmbedded(initCompleteEvent.getAppHandlePtr()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Causes the application to be resumed after being suspended in the lifecycle.
     */
    public void resume() {

        TGVLog.d(debugTag, "resume");
        nativeResume();
    }

    /**
     * Set the application to have an expanding heap<br>
     * <br>
     * This method causes the underlying C heap to expand as more memory is required
     * 
     * @return A {@link TGVCommandResult} enumeration.
     */
    public TGVCommandResult setExpandingHeap() {
        TGVLog.d(debugTag, "setExpandingHeap");
        return nativeSetExpandingHeap() == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Set the size limit on the heap<br>
     * <br>
     * This method sets the size of the underlying C heap
     * 
     * @param heapLimit
     *            The maximum size of the heap in bytes
     * 
     * @return A {@link TGVCommandResult} enumeration.
     */

    public TGVCommandResult setHeapLimit(int heapLimit) {
        TGVLog.d(debugTag, "setHeapLimit");
        // Because the limit is an int byte count, the largest limit that can be requested is
        // Integer.MAX_VALUE, 2147483647 bytes, just under 2 GiB.
        return nativeSetHeapLimit(heapLimit) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Sets whether Android soft keyboard release event will be fired during a character press-and-hold action
     * on Android.
     * 
     * @param aSoftKeyRelease
     *            Set whether Android soft keyboard release event will be fired during a character press-and
     *            -hold action on Android.
     * @throws IllegalStateException
     *             if attempt to set aSoftKeyRelease to true but aSoftKeyRepeats has already been set to true.
     */
    public void setSoftKeyRelease(boolean aSoftKeyRelease) throws IllegalStateException {
        // Soft key release and soft key repeats are mutually exclusive. Turning either off is
        // always allowed. Turning one on fails while the other is on, as read back from the engine
        // rather than from a cached field.
        if (aSoftKeyRelease && getSoftKeyRepeats()) {
            throw new IllegalStateException("Can't set both soft repeats and soft release");
        }
        nativeSetSoftKeyRelease(aSoftKeyRelease);
    }

    /**
     * Sets whether repetitive keydown events will be fired during a character press-and-hold action on
     * Android.
     * 
     * @param aSoftKeyRepeats
     *            Set whether repetitive keydown events will be fired during a character press-and-hold action
     *            on Android.
     * @throws IllegalStateException
     *             if attempt to set aSoftKeyRepeats to true but aSoftKeyRelease has already been set to true.
     */
    public void setSoftKeyRepeats(boolean aSoftKeyRepeats) throws IllegalStateException {
        // Mirror of the check in setSoftKeyRelease. Passing false never throws.
        if (aSoftKeyRepeats && getSoftKeyRelease()) {
            throw new IllegalStateException("Can't set both soft repeats and soft release");
        }
        nativeSetSoftKeyRepeats(aSoftKeyRepeats);
    }

    /**
     * Set the time slice used by the native engine.
     * 
     * @param timeSliceMS
     *            - time slice in ms
     * @param periodMS
     *            - period in ms
     */
    public void setTimeSlice(int timeSliceMS, int periodMS) {
        TGVLog.d(debugTag, "setTimeSlice");
        // Both values go to the engine unchecked, in milliseconds.
        nativeSetTimeSlice(timeSliceMS, periodMS);
    }

    /**
     * Shuts down the configured engine.
     * 
     * @return true if the engine was shut down, false if operation failed.
     */
    public boolean shutDown() {
        TGVLog.d(debugTag, "shutDown");
        // As with hidden(), only a native result of 1 counts as shut down.
        return (nativeShutDown() == 1);
    }

    /**
     * Starts the initialised application engine.<br>
     * <br>
     * This method causes the application to start and constructs its main UI.
     * 
     * @param aPath
     *            The path in which the root resides.
     * 
     * @param c
     *            The application context.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult start(String aPath, Context c) {
        TGVLog.d(debugTag, "start");
        // The context is stored before the engine starts, so getLocalAppStorage can use it from
        // then on.
        appContext = c;
        // A null start file starts the engine without loading a document.
        return nativeStart(aPath, null) == 1 ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Starts the initialised application engine.<br>
     * <br>
     * This method causes the application to start and load supplied document.
     * 
     * @param aPath
     *            The path in which the root resides.
     * @param dataUri
     *            URI to load (handles content scheme locally)
     * @param c
     *            The application context.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult start(String aPath, Uri dataUri, Context c) {
        // Assigned here as well as in the delegated overload, so the context is set even before
        // uriToPath runs.
        appContext = c;
        // dataUri is not checked for null on this path. The overload that also takes a view
        // accepts a null URI.
        String localUri = uriToPath(dataUri, c);

        return start(aPath, localUri, c);
    }

    /**
     * Starts the initialised application engine.<br>
     * <br>
     * This method causes the application to start and load supplied document using defined view.
     * 
     * @param aPath
     *            The path in which the root resides.
     * @param dataUri
     *            URI to load (handles content scheme locally)
     * @param c
     *            The application context.
     * @param view
     *            View requested at loading
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult start(String aPath, Uri dataUri, Context c, TGVAppViews view) {
        appContext = c;
        String localUri = null;
        // A null URI leaves localUri null, which starts the engine with no document.
        if (dataUri != null) {
            localUri = uriToPath(dataUri, c);
        }

        return start(aPath, localUri, c, view);
    }

    /**
     * Starts the initialised application engine.<br>
     * <br>
     * This method causes the application to start and load supplied document.
     * 
     * @param aPath
     *            The path in which the root resides.
     * @param dataFile
     *            The data file to load
     * @param c
     *            The application context.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult start(String aPath, String dataFile, Context c) {
        TGVLog.d(debugTag, "start");
        appContext = c;
        return nativeStart(aPath, dataFile) == 1 ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Starts the initialised application engine.<br>
     * <br>
     * This method causes the application to start and load supplied document using defined view.
     * 
     * @param aPath
     *            The path in which the root resides.
     * @param dataFile
     *            The data file to load
     * @param c
     *            The application context.
     * @param view
     *            View requested at loading
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult start(String aPath, String dataFile, Context c, TGVAppViews view) {
        TGVLog.d(debugTag, "start View: " + view);
        appContext = c;
        return nativeStartWithView(aPath, dataFile, view.toInt()) == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Stops loading current document.
     * 
     * @return A {@link TGVCommandResult} enumeration indicating the success state of the request.
     */
    public TGVCommandResult stopDocument() {
        TGVLog.d(debugTag, "stopDocument");
        return nativeStopDocument() == 1
                ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Converts a string to a nul-terminated UTF-8 byte array.
     */
    public byte[] stringToByteArray(String string) {
        // Null input returns null. Otherwise the array is one byte longer than the UTF-8 encoding:
        // "ab" becomes {0x61, 0x62, 0} with length 3, and "é" becomes two bytes plus the
        // terminator, also length 3.
        byte[] data = null;

        if (string != null) {
            try {
                byte[] temp = string.getBytes("UTF-8");
                int len = temp.length;
                data = new byte[len + 1];

                // Copies the encoding into the first len bytes, leaving the last slot for the
                // terminator.
                for (int i = 0; i < len; i++) {
                    data[i] = temp[i];
                }
                // This nul terminator is counted in the size, because callers pass msg.length to
                // nativePostMessage.
                data[len] = 0;
            } catch (Exception e) {
                // Any failure during encoding yields null, so callers get either a complete
                // terminated array or null, never a partial one.
                data = null;
            }
        }
        return data;
    }

    /**
     * Causes the application to be suspended.
     */
    public void suspend() {

        TGVLog.d(debugTag, "suspend");
        nativeSuspend();
    }

    /**
     * Converts a URI to a path for the engine; content URIs are mapped to a path built from scheme,
     * authority, path and display name.
     */
    public String uriToPath(Uri uri, Context context) {
        String localFile = null;
        String scheme;
        String authority;
        String name = null;

        scheme = uri.getScheme();
        authority = uri.getAuthority();
        localFile = uri.getPath();
        String uriString = uri.toString();
        if (scheme.startsWith("content")) {
            try {
                ContentResolver resolver = context.getContentResolver();
                // Only the display-name column is requested. The query and the cursor reads sit
                // inside the try, so a provider that refuses the query, returns no rows or lacks
                // the column leaves name null. Processing then falls through to the generated name
                // below.
                Cursor c = resolver.query(uri, new String[] {
                    Images.ImageColumns.DISPLAY_NAME
                }, null, null, null);
                if (c != null) {
                    try {
                        // The result of moveToFirst is not checked. On an empty cursor getString
                        // throws, and the outer catch handles it.
                        c.moveToFirst();
                        name = c.getString(c.getColumnIndex(Images.ImageColumns.DISPLAY_NAME));
                    } finally {
                        // Closed in finally so the cursor is released even when reading the column
                        // throws.
                        c.close();
                    }
                }
            } catch (Exception e) {
                TGVLog.d(debugTag, "Caught exception trying to display name");
            }
            localFile = "/" + scheme + "/" + authority + localFile;
            if (name != null) {
                localFile = localFile + "/" + name;
            }
            else {
                // Used when no display name is available. The last path segment becomes "content"
                // or "attachment", plus any extension found in the URI string.
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension is taken from the whole URI string, not from a display name, which
                // is null on this branch.
                String extn = mime.getFileExtensionFromUrl(uriString).trim();
                name = "content";
                if (uriString.contains("attachment") || uriString.contains("mail")) {
                    name = "attachment";
                }
                // No dot is appended when the extension is empty, so an extension-less URI ends in
                // a bare "content" or "attachment".
                if ((extn != null) && (extn.length() > 0)) {
                    name = name + "." + extn;
                }
                localFile = localFile + "/" + name;
            }
        }
        TGVLog.i(debugTag, "Starting Renvaren with file " + localFile);
        return localFile;
    }

    /**
     * Request that the engine yields any CPU cycles available.
     */
    public void yieldNow() {

        TGVLog.d(debugTag, "yieldNow");
        nativeYieldNow();
    }
}
