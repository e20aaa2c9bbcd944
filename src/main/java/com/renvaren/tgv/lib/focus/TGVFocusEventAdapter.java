package com.renvaren.tgv.lib.focus;

/**
 * The adapter provides default implementation for the 
 * TGVFocusEventListener interface.
 *
 */
public class TGVFocusEventAdapter implements TGVFocusEventListener {
	
	/**
	 * Returned when an off document edge error has occurred.
	 */
	public void onOffDocumentEdge() {}

	/**
	 * Returned when a focus event has been caught.
	 *
 	 * @param event
	 * 		Containing flags indicating features of the focused/selected item, 
	 * 		itemType represents the focused item type - as indicated by 
	 * 		TGVFocusItemType. A unique identifier of the focused/selected 
	 * 		item, which can be passed to TGVFocus.navigateToItem() to 
	 * 		re-focus/re-select the item with this unique identifier - same
	 * 		as the tabindex mechanism in html forms. targetUrl represent the
	 * 		URL of link destination or widget submit destination. 
	 */
	public void onFocusInformation(final TGVFocusInformationEvent event) {}
	
	/**
	 * Returned when a focus error has occurred.
	 */
	public void onError() {}
	
	/**
	 * Returned when an onSuccess message is sent back from a
	 * TGVFocus event.
	 */
	public void onSuccess() {}
	
	/**
	 * Returned when image navigation is allowed.
	 */
	public void onImageNavigationAllowed() {}

	/**
	 * Returned when image navigation is not allowed.
	 */
	public void onImageNavigationNotAllowed() {}

}
