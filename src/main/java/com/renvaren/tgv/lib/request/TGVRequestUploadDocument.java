package com.renvaren.tgv.lib.request;

/**
 * Upload document request data passed to
 * {@link TGVRequestListener#uploadDocument } method
 * @see TGVRequest#uploadDocument
 */
public class TGVRequestUploadDocument extends TGVRequestResultEvent {

	/**
	 * The original filename or full path of the file which is being save, if this is
	 * provided to the save operation.
	 */
	private final String fileNameOriginal;

	/**
	 * The current temporary filename of the output document.
	 */
	private final String fileNameTemp;

	/**
	 * The type of saving operation that was requested by the user.
	 */
	private final TGVRequestUploadDocumentType type;

	/**
	 * The MIME type of the document being saved.
	 */
	private final String mime;

	/**
	 * The filename returned by the application after processing the save request If an
	 * error occurs then null should be returned.
	 */
	private String fileNameNew;

	/**
	 * Constructor not to be called by application code
	 */
	TGVRequestUploadDocument(final Object source, final TGVUserRequest userRequest,
			final String fileNameOriginal, final String fileNameTemp,
			final String mime, final TGVRequestUploadDocumentType type) {
		// Values are stored unchecked. fileNameOriginal may be null when no original name was
		// provided to the save operation.
		super(source, userRequest);
		this.fileNameOriginal = fileNameOriginal;
		this.fileNameTemp = fileNameTemp;
		this.mime = mime;
		this.type = type;
		// fileNameNew starts null, which reads the same as an error result until the application
		// calls setFileNameNew.
		this.fileNameNew = null;
	}

	/**
	 * @return The filename returned by the application after processing the save request If an
	 * error occurs then null should be returned.
	 */
	public String getFileNameNew() {
		return fileNameNew;
	}

	/**
	 * @return The original filename or full path of the file which is being save, if this is
	 * provided to the save operation.
	 */
	public String getFileNameOriginal() {
		return fileNameOriginal;
	}

	/**
	 * @return The current temporary filename of the output document.
	 */
	public String getFileNameTemp() {
		return fileNameTemp;
	}

	/**
	 * @return The MIME type of the document being saved.
	 */
	public String getMime() {
		return mime;
	}

	/**
	 * @return The type of saving operation that was requested by the user.
	 */
	public TGVRequestUploadDocumentType getType() {
		return type;
	}

	/**
	 * @param fileNameNew The filename returned by the application after processing the save request
	 * If an error occurs then null should be supplied.
	 */
	public void setFileNameNew(final String fileNameNew) {
		// Passing null reports that the save failed. A later call overwrites an earlier value.
		this.fileNameNew = fileNameNew;
	}
}
