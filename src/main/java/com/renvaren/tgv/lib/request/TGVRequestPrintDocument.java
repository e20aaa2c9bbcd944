package com.renvaren.tgv.lib.request;

/**
 * Print document request data passed to {@link TGVRequestListener#printDocument } method
 * @see TGVRequest#printDocument
 */
public class TGVRequestPrintDocument extends TGVRequestResultEvent {

	/**
	 * Selected page numbers.
	 */
	private final int[] pages;

	/**
	 * Requested number of copies
	 */
	private final int numCopies;

	/**
	 * Print job identifier, as requested in {@link TGVRequest#printDocument}
	 */
	private final String identifier;

	/**
	 * If <code>true</code> print out in colour if printer is capable of this.
	 */
	private final boolean colour;

	/**
	 * Which emulation must be used to format the document before printing. Will hold one of the
	 * values in {@link PrintEmulation}.
	 */
	private final int emulation;

	/**
	 * The print quality to be used when printing. Will hold one of the values in
	 * {@link PrintQuality}.
	 */
	private final int quality;

	/**
	 * A human readable string describing the result of the print request, if any, as set in
	 * {@link #setResultMessage}. This can be used as an additional detail if
	 * {@link TGVCallbackResult#FAILED_BAD_PARAM} is returned or for additional information on job
	 * status in {@link TGVCallbackResult#INITIATED}
	 */
	private String resultMessage;

	/**
	 * Constructor not to be called by application code
	 */
	TGVRequestPrintDocument(final Object source, final TGVUserRequest userRequest,
			final int[] pages, final int numCopies, final String identifier,
			final boolean colour, final int emulation, final int quality) {
		// All values are stored as given, with no range or null checks, so emulation and quality
		// may hold any int the caller passed rather than only PrintEmulation or PrintQuality
		// values.
		super(source, userRequest);
		this.pages = pages;
		this.numCopies = numCopies;
		this.identifier = identifier;
		this.colour = colour;
		this.emulation = emulation;
		this.quality = quality;
		// The result message stays null until the listener calls setResultMessage, so readers must
		// allow for null.
		this.resultMessage = null;
	}

	/**
	 * @return If <code>true</code> print out in colour if printer is capable of this.
	 */
	public boolean getColour() {
		return colour;
	}

	/**
	 * @return Which emulation must be used to format the document before printing. Will hold one of the
	 * {@link PrintEmulation} values.
	 */

	public int getEmulation() {
		return emulation;
	}

	/**
	 * @return The print job identifier.
	 */

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return Requested number of copies
	 */

	public int getNumCopies() {
		return numCopies;
	}

	/**
	 * @return Selected page numbers.
	 */

	public int[] getPages() {
		// Returns the stored array itself, so changes made through it are seen by every later
		// caller of getPages.
		return pages;
	}

	/**
	 * @return The print quality to be used when printing. Will hold one of the
	 * {@link PrintQuality} values.
	 */

	public int getQuality() {
		return quality;
	}

	/**
	 * @return the human readable string describing the result of the print request, as set in
	 * {@link #setResultMessage}. This can be used as an additional detail if
	 * {@link TGVCallbackResult#FAILED_BAD_PARAM} is returned or for additional information on job
	 * status in {@link TGVCallbackResult#INITIATED}
	 */
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * Set the human readable string describing the result of the print request
	 * @param resultMessage The string describing the result of the print request
	 */
	public void setResultMessage(final String resultMessage) {
		// A later call replaces an earlier message, and passing null clears it.
		this.resultMessage = resultMessage;
	}

}
