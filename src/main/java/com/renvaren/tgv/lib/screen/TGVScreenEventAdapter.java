package com.renvaren.tgv.lib.screen;

/**
 * This interface allows an app to register a listener with TGVScreen which listens to
 * TGVScreenEvents. These events are sent when the screen is modified such as when it is resized
 * as a result of {@link TGVScreen#resize}. Apps should implement a subset of the methods in this
 * interface. This adapter class provides empty implementations of all the methods in
 * {@link TGVScreenEventListener} so that the app needs only to override the methods they are
 * interested in.
 */
public class TGVScreenEventAdapter implements TGVScreenEventListener
{
	/**
	 * Default constructor
	 */
	public TGVScreenEventAdapter()
	{

	}


	// IMPLEMENTATION OF TGVScreenEventListener INTERFACE
	@Override
	public void onCaptureComplete(TGVScreenCaptureEvent screenCaptureEvent) {
	}

	/**
	 * Like every method here, this does nothing. TGVScreen posts these calls to the main thread,
	 * so a subclass overrides only the events it needs.
	 */
	@Override
	public void onLayoutComplete() {
	}

	@Override
	public void onPageChange(TGVScreenPageChangeEvent pageChangeEvent) {
	}

	@Override
	public void onResized(TGVScreenResizedEvent screenResizedEvent) {
	}
}
