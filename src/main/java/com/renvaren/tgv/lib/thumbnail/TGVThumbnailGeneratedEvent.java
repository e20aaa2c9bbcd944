package com.renvaren.tgv.lib.thumbnail;

import java.util.EventObject;

/**
 * Holds one generated thumbnail. bitmapData keeps the array it was given and is not copied, so
 * getBitmapData returns that same array.
 */
public class TGVThumbnailGeneratedEvent extends EventObject
{
	private final byte[] bitmapData;

	private final int width, height;

	private final int page;

	private final int numBytes;

	private final int widthBytes;

	TGVThumbnailGeneratedEvent(Object source, byte[] bitmapData, int width, int height, int page, int numBytes, int widthBytes)
	{
		super(source);
		this.bitmapData = bitmapData;
		this.width = width;
		this.height = height;
		this.page = page;
		this.numBytes = numBytes;
		this.widthBytes = widthBytes;
	}
	
	/**
	 * @return Thumbnail Bitmap raw data byte array
	 */
	public byte[] getBitmapData()
	{
		return bitmapData;
	}

	/**
	 * @return Thumbnail Bitmap height
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * @return Thumbnail Bitmap number of bytes
	 */
	public int getNumBytes()
	{
		return numBytes;
	}

	/**
	 * @return Thumbnail Bitmap Page
	 */
	public int getPage()
	{
		return page;
	}

	/**
	 * @return Thumbnail Bitmap width
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Returned exactly as supplied. Nothing here derives it from width.
	 */
	public int getWidthBytes()
	{
		return widthBytes;
	}
}
