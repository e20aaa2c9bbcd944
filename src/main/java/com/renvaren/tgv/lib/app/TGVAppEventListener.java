package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVError;

import java.util.EventListener;

/**
 * The application events interface. The top level application must implement
 * this interface in order to handle events sent by the application API.
 */
public interface TGVAppEventListener extends EventListener {

	/**
	 * Initialisation of the host application has completed.
	 * 
	 * @param event
	 *            Initialisation complete information
	 */
	public void onInitComplete(TGVAppInitCompleteEvent event);

	/**
	 * The splash screen has finished.
	 */
	public void onSplashScreenDone();

	/**
	 * View for specified screen has either changed number of visible pages, or the index
	 * of the selected page.
	 * 
	 * @param screen
	 *            Zero based screen index
	 * @param visiblePages
	 *            Number of visible pages
	 */
	public void onScreenPagesChanged(int screen, int visiblePages);

	/**
	 * A document has been loaded
	 * 
	 * @param event
	 *            Loaded event information
	 */
	public void onDocumentLoaded(TGVAppDocumentLoadedEvent event);

	/**
	 * Document load was cancelled.
	 * 
	 * @param filename
	 *            Filename of the document
	 */
	public void onDocumentLoadCancel(String filename);

	/**
	 * The document has been closed.
	 */
	public void onDocumentClosed();

	/**
	 * The requested document was placed on the screen.
	 * 
	 * @param filename
	 *            Filename of the document
	 */
	public void onDocumentOnScreen(String filename);

	/**
	 * An un-recoverable error has occurred.
	 */
	public void onFatal();

	/**
	 * An error has occurred.
	 * 
	 * @param error
	 *            Error type
	 * @param localised
	 *            True if the error string is localised
	 */
	public void onError(TGVError error,
						boolean localised);

	/**
	 * Whether or not an in-line text entry field should be displayed to the user.
	 * 
	 * @param textEntry
	 *            Whether or not an in-line text entry field should be displayed to the user
	 * @param multiline
	 *            Whether or not the text entry field can be multi-line
	 * @param passwordEntry
	 *            Whether or not the text entry field is for a password
	 */
	public void onInlineTextEntry(boolean textEntry,
								  boolean multiline,
								  boolean passwordEntry);

	/**
	 * Called when initialisation of the application has failed
	 * 
	 * @param event
	 *            Event info
	 */
	public void onInitFailed(TGVAppInitFailedEvent event);

	/**
	 * Set the clipboard text so it can be used by other applications
	 */
	public void onSetClipboardText(String text);

	/**
	 * A menu item has been selected
	 */
	public void onMenuItemSelected(int id);

	/**
	 * Request shutdown. If the SHUTDOWN_HOST_APPLICATION shutdown is requested, it is
	 * recommended you call TGVApp.shutDown().
	 */
	public void onRequestShutdown(TGVAppRequestShutdownEvent event);

	/**
	 * Set the application title used in the title bar.
	 * 
	 * @param title
	 */
	public void onTitleInfo(String title);

	/**
	 * Set the application window/activity fullscreen mode.
	 * 
	 * @param enabled
	 */
	public void onSetFullScreen(boolean enabled);

	/**
	 * Set the application window/activity requested orientation.
	 * 
	 * @param screenOrientation
	 */
	public void onSetRequestedOrientation(int screenOrientation);

	/**
	 * Start an activity with the provided intent.
	 * 
	 * @param packageName
	 * @param nonBlocking
	 * @param intentUri
	 */
	public void onStartActivityWithIntent(String packageName, boolean nonBlocking, String intentUri);

	/**
	 * Return information about whether the document is loaded or not
	 */
	public void onFileProgressResult(TGVAppFileProgressResultEvent event);

	/**
	 * Return status of selected file
	 */
	public void onFileInfoResult(TGVAppFileInfoResultEvent event);

	/**
	 * UE2 FileViewer view change event has been received from the engine.
	 * 
	 * @param view
	 */
	public void onUe2FileviewerViewChanged(int view);

	/**
	 * UE2 FileViewer topbar status change event has been received from the engine.
	 * 
	 * @param status
	 */
	public void onUe2FileviewerTopbarStatusChanged(int status);

	/**
	 * UE2 FileViewer the state of document editing has changed.
	 * 
	 * @param docEditState
	 */
	public void onUe2FileviewerDocEditStateChanged(int docEditState);

}
