package com.renvaren.tgv.lib.locale;

/**
 * Java interface to native functions which provide localisation
 * information to the viewer.
 *
 * This class is a singleton - you must call {@link #getInstance()} to get
 * a reference.
 */
public final class TGVLocale
{
	// Singleton instance of this class
	private static TGVLocale instance = null;

	/**
	 * This is the constructor. It is not part of the public interface.
	 */
	private TGVLocale()
	{
		/* no implementation */
	}

	/**
	 * Get the singleton instance of this class
	 * @return instance of <code>TGVLocale</code>
	 */
	public static TGVLocale getInstance()
	{
		// Locking on the class means the instance is created at most once, even when several
		// threads call this first.
		synchronized (TGVLocale.class)
		{
			if (instance == null)
			{
				instance = new TGVLocale();
			}
			return instance;
		}
	}

	/**
	 * Sets the locale.
	 *
	 * @param locales	a {@link TGVLocaleLocales} object which contains locale information
	 * @return <code>true</code> if the locale information was set successfully,
	 * 			or false on error.
	 */
	public boolean set(final TGVLocaleLocales locales)
	{
		// Only a native result of exactly 1 counts as success; any other value returns false.
		// locales must not be null, and only its RFC 3066 form reaches native code.
		return nativeSet(locales.toRFC3066Format()) == 1;
	}

	private native int nativeSet(final String locale);

	/**
	 * Sets the date/time strings.
	 *
	 * @param  am		the "AM" string
	 * @param  pm		the "PM" string
	 * @param  eraBC	the "BC" string
	 * @param  eraAD	the "AD" string
	 * @param  monthsAbbrev	the abbreviated months string
	 * @param  monthsFull	the full months string
	 * @param  daysAbbrev	the abbreviated days string
	 * @param  daysFull	the full days string
	 * @param  alternateDays	the alternate days string
	 * @return <code>true</code> if the strings were set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setDateStrings(final String am,
								   final String pm,
								   final String eraBC,
								   final String eraAD,
								   final String[] monthsAbbrev,
								   final String[] monthsFull,
								   final String[] daysAbbrev,
								   final String[] daysFull,
								   final String[] alternateDays)
	{
		// All nine values go to native code unchanged. Success again means a native return of
		// exactly 1.
		return nativeSetDateStrings(am, pm, eraBC, eraAD,monthsAbbrev, monthsFull,
				daysAbbrev, daysFull, alternateDays) == 1;
	}

	private native int nativeSetDateStrings(final String am,
			final String pm,
			final String eraBC,
			final String eraAD,
			final String[] monthsAbbrev,
			final String[] monthsFull,
			final String[] daysAbbrev,
			final String[] daysFull,
			final String[] alternateDays);

	/**
	 * Sets the date/time strings for a specified locale from an id.
	 *
	 * @param localeId	id of locale we want strings for
	 * @return <code>true</code> if the strings were set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setFromLocaleId(final int localeId)
	{
		// The id is forwarded without any check here. An unknown id shows up only as a native
		// result other than 1.
		return nativeSetFromLocaleId(localeId) == 1;
	}

	private native int nativeSetFromLocaleId(final int localeId);

	/**
	 * Sets the decimal symbol used for display
	 *
	 * @param decimalPoint the string representing a decimal point character.
	 * @return <code>true</code> if the string was set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setNumberConventions(final String decimalPoint)
	{
		// The omitted thousands separator and grouping are passed as null.
		return nativeSetNumberConventions(decimalPoint, null, null) == 1;
	}

	/**
	 * Sets the decimal and thousands symbols used for display
	 *
	 * @param decimalPoint the string representing a decimal point character.
	 * @param thousands the string representing a thousands separator.
	 * @return <code>true</code> if the string was set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setNumberConventions(final String decimalPoint, final String thousands)
	{
		// The omitted grouping is passed as null.
		return nativeSetNumberConventions(decimalPoint, thousands, null) == 1;
	}

	/**
	 * Sets the decimal and thousands symbols and the digit grouping used for display
	 *
	 * @param decimalPoint the string representing a decimal point character.
	 * @param thousands the string representing a thousands separator.
	 * @param grouping the string representing a digit grouping.
	 * @return <code>true</code> if the string was set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setNumberConventions(final String decimalPoint, final String thousands, final String grouping)
	{
		return nativeSetNumberConventions(decimalPoint, thousands, grouping) == 1;
	}

	private native int nativeSetNumberConventions(final String decimalPoint, final String thousands, final String grouping );

	/**
	 * Sets the difference between UTC and current time zone.
	 *
	 * @param hours the number of hours to set to the offset between UTC and the current time zone.
	 * @param minutes the number of minutes to set to the offset between UTC and the current time zone.
	 * @return <code>true</code> if the strings were set successfully,
	 * 			<code>false</code> on error.
	 */
	public boolean setUtcDifference(final int hours, final int minutes)
	{
		// Hours and minutes are passed without range checks or normalisation, so a value such as
		// 90 minutes reaches native code unchanged.
		return nativeSetUtcDifference(hours, minutes) == 1;
	}

	private native int nativeSetUtcDifference(final int hours, final int minutes);
}
