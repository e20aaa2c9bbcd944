/*
 * Wraps the native "prtdrv" print-driver library for Java callers. Named byte and int codes
 * describe paper size, colour, duplex, quality, emulation, N-up layout, input source, text code
 * pages and result codes. Each Drv method passes its arguments straight to a public final native
 * method and returns any result unchanged, except DrvSetTXTCharSet, which drops it. The static
 * initializer loads the library when the class is initialized, before any instance exists. The
 * only instance state is two final tables of default page sizes, in pixels and in millimetres,
 * laid out in paper-size-code order.
 */
package com.eg.android.prtdrv;

public class PrtDrv {

	public static final byte PLAINMEDIATYPE = 0;
	public static final byte RECYCLEDMEDIATYPE = 1;
	public static final byte THICKMEDIATYPE = 2;
	public static final byte THINMEDIATYPE = 3;
	public static final byte LABELMEDIATYPE = 4;

	public static final byte MONO_MODE = 0;
	public static final byte COLOR_MODE = 1;			

	//- Dupl Mode -//
	public static final byte DUPLEX_OFF = 0;
	/**
	 * Duplex constants share values: DUPLEX_OFF and DUPLEX_LEFT are 0, DUPLEX_UP and DUPLEX_MANUAL
	 * are 1, and DUPLEX_AUTO and DUPLEX_BOOKLET_LEFT are 2. A byte alone therefore does not say
	 * which one was meant; its meaning depends on the parameter that receives it.
	 */
	public static final byte DUPLEX_UP = 1;
	public static final byte DUPLEX_LEFT = 0;
	public static final byte DUPLEX_MANUAL = 1;
	public static final byte DUPLEX_AUTO = 2;           
	public static final byte DUPLEX_BOOKLET_LEFT = 2;
	public static final byte DUPLEX_BOOKLET_RIGHT = 3;	

	//- Quality Mode -//
	public static final byte  DRAFT_QUALITY = 0;
	public static final byte  NOMRAL_QUALITY = 1;
	public static final byte  HIGH_QUALITY = 2;			

	//- Paper Size -//
	public static final byte  A4=0;
	/**
	 * Paper-size codes skip 4 and 6, which LEGAL and EXECUTIVE fill further down. The values
	 * follow the row order of the two size tables below; for example LEGAL is 4 and the fifth row
	 * is labeled Legal.
	 */
	public static final byte  A3=1;
	public static final byte  A5=2;
	public static final byte  LETTER=3;
	public static final byte  B5=5;
	public static final byte  A5LEF=12;
	public static final byte  A6=13;
	public static final byte  B6SEF=14;
	public static final byte  B6LEF=15;
	public static final byte  K16=16;
	public static final byte  CUSTOMSIZE=17;
	
	//- Duplex Mode -//
	public static final byte OFF = 0;
	public static final byte ON = 1;
	public static final byte SIMPLEX = 2;

	/**
	 * N-up constants hold the page count per sheet directly, e.g. FOUR_UP is 4; ONE_UP, with value
	 * 1, is declared separately below.
	 */
	public static final byte TWO_UP= 2;
	public static final byte FOUR_UP= 4;
	public static final byte EIGHT_UP= 8;
	public static final byte NINE_UP= 9;
	public static final byte SIXTEEN_UP= 16;
	
	public static final byte  ONE_UP= 1;
	public static final byte  LEGAL = 4;
	public static final byte  EXECUTIVE = 6;

	/**
	 * Resolution codes 3–9 continue after DRAFT_QUALITY, NOMRAL_QUALITY and HIGH_QUALITY (0–2), so
	 * every quality value from 0 to 9 is distinct.
	 */
	public static final byte  RES300_QUALITY = 3;
	public static final byte  RES400_QUALITY = 4;
	public static final byte  RES600_QUALITY = 5;
	public static final byte  RES120_QUALITY = 6;
	public static final byte  RES240_QUALITY = 7;
	public static final byte  RES360_QUALITY = 8;
	public static final byte  RES203_QUALITY = 9;

	public static final  byte PDFDIRECT=19;
	
	public static final byte HORIZONTAL_BINDING = 0;
	public static final byte VERTICAL_BINDING = 1;
	/**
	 * Emulator codes span this block and the next, and several pairs collide. SPL and PIC_3 are
	 * both 7, PIC_4 and BJRASTER are 8, PIC_5 and PDF are 9, PIC_7 and ESCP2 are 10, and PIC_10
	 * and HPGDI are 11. Those pairs cannot be told apart once passed as a byte.
	 */
	public static final byte PCL5=1;
	public static final byte PCL3GUI=0;
	public static final byte PCL6=2;
	public static final byte POSTSCRIPT=3;
	public static final byte PNG=4;
	public static final byte GDIL=5;
	public static final byte SPL=7;
	public static final byte PIC_3=7;
	public static final byte PIC_4=8;
	public static final byte PIC_5=9;
	public static final byte PIC_7=10;
	public static final byte PIC_10=11;

	public static final byte BJRASTER=8;
	public static final byte ESCPR=6;
	public static final byte ESCP2=10;
	public static final byte PDF=9;
	public static final byte HPGDI=11;
	public static final byte BROTHERGDI=12;
	public static final byte HPACL=13;
	public static final byte SPL3=14;
	public static final byte LENOVOGDI=15;
	public static final byte BROTHERM9GDI=16;
	public static final byte RICOHALTOGDI=17;
	public static final byte ZPLII=18;

	//- NUP Mode -//
	public static final byte NUP_PORTRAIT   = 0;
	public static final byte NUP_LANDSCAPE  = 1;	

	//- NUP Order -//
	public static final byte NUP_TO_RIGHT_TO_DOWN = 0;	
	public static final byte NUP_TO_DOWN_TO_RIGHT = 1;	
	public static final byte NUP_TO_LEFT_TO_DOWN  = 2;	
	public static final byte NUP_TO_DOWN_TO_LEFT  = 3;	

	//- Input Source -//
	public static final byte inputSrcFileMode  = 0;
	public static final byte inputSrcRawImageMode  = 1;
	public static final byte inputSrcGraphicsCMDMode  = 2;
	public static final byte inputSrcTEXTMode  = 3;
	public static final byte inputSrcPDFMode  = 4;

	//- Additional Parameter -//
	public static final byte alignmentNormal = 0;
	public static final byte alignmentCenter = 1;

	//- Return Code -//

	public final  static int OK = 0;
	/**
	 * Return codes cover 0–13 with no gaps, although CANCEL_PRINTING (12) is declared after
	 * UNKNOWN_ERROR (13). OK is 0 and every other code is positive.
	 */
	public final  static int INVALID_PARAMETER = 1;
	public final  static int INVALID_PNG_FILE = 2;
	public final  static int INVALID_PNG_FILE_NAME = 3;
	public final  static int MEMORY_OVERFLOW = 4;
	public final  static int FILE_WRITE_ERROR = 5;
	public final  static int FILE_READ_ERROR = 6;
	public final  static int PNG_FILE_ERROR = 7;
	public final  static int PNG_WRITE_ERROR = 8;
	public final  static int UNSUPPORT_IMAGE_TYPE = 9;
	public final  static int UNSUPPORT_TIFF_FILE = 10;
	public final  static int UNSUPPORT_GIF_FILE = 11;
	public final  static int UNKNOWN_ERROR = 13;
	public final  static int CANCEL_PRINTING = 12;
	
	//- TXT code page -//
	
	public static final byte TXT_ENGLISH = 0;
	public static final byte TXT_SIMPLE_CHINESE = 1;
	public static final byte TXT_TRADITION_CHINESE = 2;		
	public static final byte TXT_JAPANESE = 3;			 
	public static final byte TXT_WEST_EUROPE = 4;
	public static final byte TXT_MIDDLE_EAST_EUROPE = 5;
	public static final byte TXT_RUSSIAN = 6;
	public static final byte TXT_GREEK = 7;
	public static final byte TXT_VIETNAM = 8;
	public static final byte TXT_THAI = 9;

	/**
	 * Like the other Drv methods, adds no checks of its own and forwards its seven arguments in
	 * the same order to the native method.
	 */
	public void DrvSetAdditionalParameters(byte AlignMode, byte FontFaceIndex, int LeftMargin, int RightMargin, int TopMargin, int BottomMargin, int Spacing)
	{
		SetAdditionalParameter(AlignMode, FontFaceIndex, LeftMargin, RightMargin, TopMargin, BottomMargin, Spacing);
	}
	
	/**
	 * The int status returned by SetTXTCharSet is dropped here, so a caller that needs it must
	 * call SetTXTCharSet directly.
	 */
	public void DrvSetTXTCharSet(byte CharSet)
	{
		SetTXTCharSet(CharSet);
	}
	
	public String DrvGetPrinterModelName(String IPAddress)
	{
		return GetPrinterModelName(IPAddress);
	}
	
	public int DrvGetPrinterEmulator(String PrinterModelName, String printerIpAddress)
	{
		return GetPrinterEmulator(PrinterModelName, printerIpAddress);
	}
	
	/**
	 * Passes all twenty arguments in declaration order. directory lands in the native slot
	 * declared as filterChain, and bonjourServiceName in the one declared as bonjourRegType.
	 * Reordering either list would silently shift values between slots of the same type.
	 */
	public boolean DrvOpenPrintDevice(byte paperSize,
			 							byte colorSetting,
			 							byte duplexSetting,
			 							byte QualitySetting,
			 							int copies,
			 							byte emulator, 
			 							String modelName, 
			 							String IPAddress, 
			 							int timeout,
			 							String directory,
			 							byte binding,
			 							int MarginMM,
			 							String bonjourServiceName,
			 							int bonjourTXTPort,
			 							byte nupPageOrientation,
			 							String userName,
			 							byte inputSrc,
			 							byte paperSource,
			 							byte caselessSetting,
			 							byte jamSetting
										)
	{
		
		return OpenPrintDevice(paperSize,
							colorSetting,
							duplexSetting,
							QualitySetting,
							copies,
							emulator, 
							modelName, 
							IPAddress, 
							timeout,
							directory,
							binding, 
							MarginMM,
							bonjourServiceName,
							bonjourTXTPort,
							nupPageOrientation,
							userName,
							inputSrc,
							paperSource,
							caselessSetting,
							jamSetting);
	}

	public void DrvClosePrintDevice(String fileName)
	{
		ClosePrintDevice(fileName);
	}

	public void DrvSetZebraParameter(byte printMode,byte mediaType,byte sensorType,byte CoordinatsInvert,byte printDarkness,byte printSpeed,byte tearOff,int PageWidth,int PageHeight, int NoMediaScroll,int InchScroll)
	{
		SetZebraParameter(printMode,mediaType, sensorType,CoordinatsInvert,printDarkness,printSpeed, tearOff,PageWidth,PageHeight,NoMediaScroll, InchScroll);
	};

	public void DrvSetNupParameters(byte pagePerPage,byte PageOrientation, byte PageOrder, byte autoRotate)
	{
		SetNupParameter( pagePerPage, PageOrientation,  PageOrder,  autoRotate);
	}
	
	/**
	 * The class keeps no read position or other mutable fields, so whatever state links
	 * getMemoryModePrintDataLength, readMemoryModePrintData and ResetReadCount lives outside this
	 * class.
	 */
	public int DrvGetMemoryModePrintDataLength(byte printType)
	{
		return getMemoryModePrintDataLength(printType);
	}
	
	public byte[] DrvReadMemoryModePrintData(byte printType, int bufferSize)
	{
		return readMemoryModePrintData(printType, bufferSize);
	}
	public void DrvSetPrintDataWritingMode(byte mode)
	{
		SetPrintDataWritingMode(mode);
	}
	public void DrvResetReadCount(byte printType)
	{
		ResetReadCount(printType);
	}
	
	//PDF Direct
	public int DrvSupportPDFDirect(String PrinterHost)
	{
		// JNI binds this method through its own class and package, so it is separate from the
		// SupportPDFDirect declared in SNMP despite the shared name.
		return SupportPDFDirect(PrinterHost);
	}
	
	public int DrvGetTXTPDFPageNumber(String FileName, String Password, byte emulator, byte inputSourceMode)
	{
		return GetTXTPDFPageNumber( FileName,  Password,  emulator, inputSourceMode);
	}

	/**
	 * StartPageNumber and EndPageNumber reach the native method exactly as given; no range or
	 * order check happens on the Java side.
	 */
	public int DrvOutputPage(String[] PdfFileNamesArray, int StartPageNumber, int EndPageNumber, String printerIP, byte OutputDuplexSetting, byte isCollate, byte nPageOrder)
	{
		return OutputPage(PdfFileNamesArray, StartPageNumber, EndPageNumber, printerIP, OutputDuplexSetting, isCollate, nPageOrder);
	}

	public int DrvPrintTXTPDFPage(String FileName, int PageIndex, String Password, byte emulator, byte inputSourceMode, byte paperSize, int orientation)
	{
		return PrintTXTPDFPage(FileName, PageIndex, Password, emulator, inputSourceMode, paperSize, orientation);
	}

	/**
	 * Non-static inner class, so each PageSize holds a hidden reference to its PrtDrv. Each PrtDrv
	 * instance builds its own 36 PageSize objects for the two tables.
	 */
	public class PageSize{
		public int width;
		public int height;
		public PageSize( int width, int height)
		{
			this.width = width;
			this.height = height;				
		}
	}
	//	Default page sizes in pixels
	public final PageSize[] DefaultPagePixelSize = 	{	 new PageSize(793,1135)		//A4
														, new PageSize(1135,1620)	//A3
														, new PageSize(551,785)		//A5
														, new PageSize(816,1066)	//Letter
														, new PageSize(816,1366)	//Legal
														, new PageSize(659,784)		//B5
														, new PageSize(691,1016)	//Executive																											
														, new PageSize(316,466)
														, new PageSize(366,566)
														, new PageSize(466,666)
														, new PageSize(666,866)
														, new PageSize(766,966)
														, new PageSize(816,525)
														, new PageSize(408,525)
														, new PageSize(490,653)		//B6
														, new PageSize(653,490)		//B6L
														, new PageSize(737,948)		//16k
														, new PageSize(291,453)
												};
	
	/**
	 * Physical sizes are in millimetres, e.g. A4 is 210 by 297 and Letter is 216 by 279, which is
	 * 8.5 by 11 inches. Row i matches row i of DefaultPagePixelSize; dividing gives about 3.78
	 * pixels per millimetre (793/210, 816/216), roughly 96 per inch. Both tables have 18 rows,
	 * indices 0–17, so CUSTOMSIZE (17) is the last row. The arrays cannot be reassigned, but their
	 * elements and PageSize fields stay writable.
	 */
	public final PageSize[] DefaultPhysicalSize = 	{	 new PageSize(210,297)			//A4
														, new PageSize(297,420)			//A3
														, new PageSize(148,210)			//A5
														, new PageSize(216,279)			//Letter
														, new PageSize(216,356)			//Legal
														, new PageSize(182,257)			//B5
														, new PageSize(184,267)			//Executive																											
														, new PageSize(89,127)
														, new PageSize(102,152)
														, new PageSize(127,178)
														, new PageSize(178,228)
														, new PageSize(203,254)
														, new PageSize(216,139)
														, new PageSize(108,139)
														, new PageSize(130,173)			//B6
														, new PageSize(173,130)			//B6L
														, new PageSize(195,251)			//16k
														, new PageSize(77,120)
												};
	
	static {
        // Unlike SNMP, nothing catches a load failure here. The UnsatisfiedLinkError escapes class
        // initialization, and later uses of PrtDrv throw NoClassDefFoundError, so a constructed
        // PrtDrv implies the library loaded.
        System.loadLibrary("prtdrv");
    }

	/**
	 * Native methods are public final, so callers can bypass the Drv wrappers. Each binds by this
	 * package, class and method name, so renaming or moving one breaks the link and its first call
	 * throws UnsatisfiedLinkError.
	 */
	public final native int SetTXTCharSet(byte charSet);
	public final native String GetPrinterModelName(String IPAddress);
	public final native int GetPrinterEmulator(String PrinterModelName, String printerIpAddress);

	public final native boolean OpenPrintDevice(	byte paperSize,
											byte colorSetting,
											byte duplexSetting,
											byte QualitySetting,
											int copies,
											byte emulator, 
											String modelName, 
											String IPAddress, 
											int timeout,
											String filterChain,
											byte binding, 
											int marginMM,
											String bonjourRegType,
											int bonjourTXTPort,
											byte nupPageOrientation,
											String userName,
											byte inputSource,
											byte paperSource,
											byte caselessPrintSetting,
											byte jamOffsetSetting
											);

	public final native void ClosePrintDevice(String ajbPclLangFileName);

	public final native void SetZebraParameter(byte printMode,byte mediaType,byte sensorType,byte CoordinatsInvert,byte printDarkness,byte printSpeed,byte tearOff,int PageWidth,int PageHeight, int NoMediaScroll,int InchScroll) ;
	
	public final native void SetNupParameter(byte pagePerPage,byte PageOrientation, byte PageOrder, byte autoRotate);
	
	public final native int getMemoryModePrintDataLength(byte printType);
	
	public final native byte[] readMemoryModePrintData(byte printType, int bufferSize);
	
	public final native void SetPrintDataWritingMode(byte mode);
	
	public final native void ResetReadCount(byte printType);
	
	//PDF Direct
	public final native int SupportPDFDirect(String PrinterHost);
	
	public final native int GetTXTPDFPageNumber(String FileName, String Password, byte emulator, byte inputSourceMode);
	
	public final native void SetAdditionalParameter(byte AlignMode, byte FontFaceIndex, int LeftMargin, int RightMargin, int TopMargin, int BottomMargin, int Spacing) ;	

	public final native int OutputPage(String[] PdfFileNamesArray,int StartPageNumber, int EndPageNumber, String printerIP, byte OutputDuplexSetting, byte isCollate, byte nPageOrder);
	public final native int PrintTXTPDFPage(String FileName, int PageIndex, String Password, byte emulator, byte inputSourceMode, byte paperSize, int orientation  );
}
