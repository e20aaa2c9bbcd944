package com.renvaren.tgv.lib.version;

/**
 * A class used to create the TGVVersion object. Provides access to information regarding the
 * version of the library.
 */
public final class TGVVersion
{
	private static TGVVersion  instance = null;

	/**
	 * Private constructor.
	 */
	private TGVVersion()
	{

	}

	/**
	 * Returns a singleton instance of the TGVVersion object.
	 *
	 * @return The singleton instance
	 */
	public static TGVVersion getInstance()
	{
		// Check and assignment share one class lock, so concurrent first calls still create only
		// one instance.
		synchronized (TGVVersion.class)
		{
			if ( null == instance )
			{
				instance = new TGVVersion();
			}

			return instance;
		}
	}

	/**
	 * These are implemented in native code; calling them before their library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private native String nativeGetCustomer();
	private native String nativeGetIssue();
	private native String nativeGetVersion();

	/**
	 * Returns the customer which the library was built for.
	 *
	 * @return The identifier for the customer of the library
	 */
	public String getCustomer()
	{
		return nativeGetCustomer();
	}

	/**
	 * Returns the issue of the library.
	 *
	 * @return The identifier for the issue of the library
	 */
	public String getIssue()
	{
		return nativeGetIssue();
	}

	/**
	 * Returns the library version.
	 *
	 * @return The library version
	 */
	public String getVersion()
	{
		return nativeGetVersion();
	}
}
