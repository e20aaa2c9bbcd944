package com.renvaren.tgv.lib.focus;

import java.util.EnumSet;
import java.util.EventObject;

/**
 * This is sent to the UI thread when the user takes action on a focusable
 * item, such as when the user chooses a link or clicks on a
 * widget. 
 *
 */
public class TGVFocusInformationEvent  extends EventObject {

	private final EnumSet<TGVFocusInformationFlags> flags;
	private final byte[] identifier;	
	private final TGVFocusItemType itemType;
	private final String targetUrl;
	
	/**
	 * Constructor for internal use by the TGVFocus message queue.
	 * 
	 * @param source
	 * 		The source TGVFocus object
	 * @param flags
	 * 		Bitmap containing flags from TGVFocusInformationFlags indicating 
	 * 		features of the focused/selected item.
	 * @param targetUrl
	 * 		URL of link destination or widget submit destination.
	 * @param itemType
	 * 		Focused item type as indicated by TGVFocusItemType
	 * @param identifier
	 * 		A unique identifier of the focused/selected item. Use 
	 * 		TGVFocus.navigateToItem() to re-focus/re-select the item with 
	 * 		this unique identifier - same as the tabindex mechanism in html 
	 * 		forms
	 */
	TGVFocusInformationEvent(
			final Object source,
			final int flags, 
			final String targetUrl, 
			final TGVFocusItemType itemType, 
			final byte[] identifier) {
		super(source);
		
		// Start from every flag and drop those with no bit set in flags. EnumSet iterators never
		// throw ConcurrentModificationException, so removing inside the loop is allowed.
		EnumSet<TGVFocusInformationFlags> newFlags = 
			EnumSet.allOf(TGVFocusInformationFlags.class);
		
		for (TGVFocusInformationFlags flag : newFlags) {
			// Example: with flags 0x6, a flag valued 0x4 stays (0x4 & 0x6 = 0x4) and one valued
			// 0x1 goes (0x1 & 0x6 = 0). A flag whose value is 0 is always dropped.
			if ((flag.toInt() & flags) == 0) {
				newFlags.remove(flag);
			}
		}
		this.flags = newFlags.clone();
		
		// Never null: a missing URL is stored as the empty string.
		this.targetUrl = (targetUrl == null) ? "" : targetUrl;
		this.itemType = itemType;
		this.identifier = identifier;
	}
	
	/**
	 * Get the flags indicating features of the focused/selected item.
	 *
	 * @return set of flags from TGVFocusInformationFlags
	 */
	public EnumSet<TGVFocusInformationFlags> getFlags() {
		// The stored set itself is returned; a change made through it is seen by every later
		// reader of this event.
		return this.flags;
	}
	
	/**
	 * Get the identifier which can be passed to TGVFocus.navigateToItem()
	 * to re-focus/re-select the item with this unique identifier. 
	 * This is similar to the tabindex mechanism in html forms.
	 *
	 * @return the identifier.
	 */
	public byte[] getIdentifier() {
		// May be null if the event was built without an identifier; the array is returned as
		// stored, not copied.
		return this.identifier;
	}
	
	/**
	 * Get the item type of the focused item
	 *
	 * @return item type as indicated by TGVFocusItemType.
	 */
	public TGVFocusItemType getItemType() {
		return this.itemType;
	}
	
	/**
	 * Get the target URL of the link destination or widget submit destination.
	 *
	 * @return URL of link destination or widget submit destination
	 */
	public String getTargetUrl() {
		return this.targetUrl;
	}
}
