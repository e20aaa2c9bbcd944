/*
 * Declares a JNI bridge to the native "snmp" library for finding network printers and querying
 * them by host. Queries cover discovery, state, capabilities, identification strings, port 9100
 * settings and toner level. The static initializer loads the library when the class is initialized
 * and catches UnsatisfiedLinkError, only logging it, so the class still loads and each native call
 * then fails on its own if the library is absent. Results come back as ints, strings or one of
 * three inner holder classes whose public fields are filled by their constructors.
 */
package com.eg.android.NetSearch;

import android.util.Log;

public class SNMP {
    private static final String LOG_TAG = "SNMP Module";

    /**
     * Fixed integer codes; the values 1, 3–5 and 12–14 are not contiguous, so code should match
     * them by exact value rather than as a range.
     */
    public static final int CUPS_TC_langPCL = 1;
    public static final int electrophotographicLED = 3;
    public static final int electrophotographicLaser = 4;
    public static final int electrophotographicOther = 5;
	public static final int inkjetAqueous = 12;
	public static final int inkjetOther = 14;
	public static final int inkjetSolid = 13;

    public native int FindNetPrinter();

    public native int GetPrinterState(String printHost);

    public native int GetMarkerTechSupported(String printHost);

    public native EGPRINTERINFO GetPrinterInfo(int printIndex);

    public native EGPRINTERSTS GetPrinterStatus(String printHost);

    public native int isPCLSupported(String printHost);

    public native int isColorSupported(String printHost);

    public native int isDuplexSupported(String PrinterHost);

    public native int SupportPDFDirect(String PrinterHost);

    public native void SearchCancel();

    public native int GetPrinterEmulator(String printhost, String community);

    public native String GetSystemName(String printhost);

    public native String GetSystemDescription(String printhost);

    public native String GetMakeModel(String printhost);

    public native String GetDeviceID(String printhost);

    public native String GetDeviceLocation(String printhost);

    public native int CheckNextCopyState(String printhost);

    public native EGPort9100Info get9100PortInfo(String printhost);

    public native int GetTonerLevel(String printhost);

    /**
     * Non-static inner class, so every instance is tied to an enclosing SNMP object, and its
     * constructor takes that object as a hidden first argument. Java code builds one with snmp.new
     * EGPort9100Info(enable, port).
     */
    public class EGPort9100Info {
        public int enable;
        public int port;
		public EGPort9100Info(int enable, int port)
		{
			this.enable = enable;
			this.port = port;
		}
    }

    public class EGPRINTERSTS {
        public int prnStatus;
        public int prnDetectedErrorState;
		public EGPRINTERSTS(int prnStatus, int prnDetectedErrorState)
		{
			this.prnStatus = prnStatus;
			this.prnDetectedErrorState = prnDetectedErrorState;
		}
    }

    public class EGPRINTERINFO {
        public String ip;
        public String sysName;
        public String sysDescrition;
        public String MakeModel;
        public String deviceId;
        public String deviceLocation;
        public EGPRINTERINFO(String ip, String sysName, String sysDescrition, String MakeModel, String deviceId, String deviceLocation)
        {
        	this.ip = ip;
        	this.sysName = sysName;
        	this.sysDescrition = sysDescrition;
        	this.MakeModel = MakeModel;
        	this.deviceId = deviceId;
        	this.deviceLocation = deviceLocation;
        	
        }
    }

    static {
        try {
            Log.i(LOG_TAG, "Loading libsnmp.so...");
			System.loadLibrary("snmp");
        } catch (UnsatisfiedLinkError e) {
            Log.d(LOG_TAG, "Failed to load libsnmp.so", e);
        }
    }
}
