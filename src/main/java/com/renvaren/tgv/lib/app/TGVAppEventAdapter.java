package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVError;

/**
 * Convenience adapter for application events. The top level application can
 * subclass this if only a subset of the events are required.
 */
public class TGVAppEventAdapter implements TGVAppEventListener {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onSplashScreenDone()
	 */
	@Override
	public void onSplashScreenDone() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onScreenPagesChanged(int, int)
	 */
	@Override
	public void onScreenPagesChanged(int screen, int pages) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onDocumentLoaded(com.renvaren
	 * .tgv.lib.app.TGVAppDocumentLoadedEvent)
	 */
	@Override
	public void onDocumentLoaded(TGVAppDocumentLoadedEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onDocumentLoadCancel(java.
	 * lang.String)
	 */
	@Override
	public void onDocumentLoadCancel(String documentName) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onDocumentClosed()
	 */
	@Override
	public void onDocumentClosed() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onDocumentOnScreen(java.lang
	 * .String)
	 */
	@Override
	public void onDocumentOnScreen(String documentName) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onError(com.renvaren.tgv.lib.
	 * TGVError, boolean)
	 */
	@Override
	public void onError(TGVError error, boolean localised) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onFatal()
	 */
	@Override
	public void onFatal() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onInitComplete(com.renvaren
	 * .tgv.lib.app.TGVAppInitCompleteEvent)
	 */
	@Override
	public void onInitComplete(TGVAppInitCompleteEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onInitFailed(com.renvaren.
	 * tgv .lib.app.TGVAppInitFailedEvent)
	 */
	@Override
	public void onInitFailed(TGVAppInitFailedEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onInlineTextEntry(boolean,
	 * boolean, boolean)
	 */
	@Override
	public void onInlineTextEntry(boolean active, boolean multiline, boolean accent) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onMenuItemSelected(int)
	 */
	@Override
	public void onMenuItemSelected(int menuId) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onRequestShutdown(com.renvaren
	 * .tgv.lib.app.TGVAppRequestShutdownEvent)
	 */
	@Override
	public void onRequestShutdown(TGVAppRequestShutdownEvent event) {
		// Only a SHUTDOWN_HOST_APPLICATION request shuts the application down here; every other
		// shutdown type is ignored. A subclass that overrides this method without calling super
		// keeps receiving the event but loses this shutdown, so it must call
		// TGVApp.getInstance().shutDown() itself if the host application is to close. The event
		// must not be null, because getShutdownType() is called on it without a check.
		if (event.getShutdownType() == TGVAppShutdownType.SHUTDOWN_HOST_APPLICATION) {
			// shutDown() runs inside the listener callback, on whichever thread delivered the
			// event, so the app is shutting down before this method returns to its caller.
			TGVApp.getInstance().shutDown();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onSetClipboardText(java.lang
	 * .String)
	 */
	@Override
	public void onSetClipboardText(String text) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onTitleInfo(java.lang.String)
	 */
	@Override
	public void onTitleInfo(String title) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvaren.tgv.lib.app.TGVAppEventListener#onSetFullScreen(boolean)
	 */
	@Override
	public void onSetFullScreen(boolean enabled) {

	}

	/* (non-Javadoc)
     * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onSetRequestedOrientation(int)
     */
    @Override
    public void onSetRequestedOrientation(int orientation) {
        
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onStartActivityWithIntent(java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public void onStartActivityWithIntent(String packageName, boolean nonBlocking, String intentUri) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onFileProgressResult(com.renvaren
	 * .tgv.lib.app.TGVAppFileProgressResultEvent)
	 */
	@Override
	public void onFileProgressResult(TGVAppFileProgressResultEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onFileInfoResult(com.renvaren
	 * .tgv.lib.app.TGVAppFileInfoResultEvent)
	 */
	@Override
	public void onFileInfoResult(TGVAppFileInfoResultEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onUe2FileviewerViewChanged(int)
	 */
	@Override
	public void onUe2FileviewerViewChanged(int view) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onUe2FileviewerTopbarStatusChanged(int)
	 */
	@Override
	public void onUe2FileviewerTopbarStatusChanged(int status) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaren.tgv.lib.app.TGVAppEventListener#onUe2FileviewerDocEditStateChanged(int)
	 */
	@Override
	public void onUe2FileviewerDocEditStateChanged(int docEditState) {

	}
}
