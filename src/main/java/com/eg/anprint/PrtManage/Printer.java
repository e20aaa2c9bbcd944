/*
 * Discovers network printers through the sn helper, drops entries that do not look like printers,
 * and fills the public item array with PrinterInfo records holding name, model, description,
 * status, color, duplex, port and emulator data. SearchAllPrinter and SearchSpecificPrinter both
 * overwrite item and totalCount, so those fields should be read only after one of them returns.
 * The emulator is chosen by trying ParseDeviceID, then ParseMakeModel, and then the marker
 * technology type when the PCL library bit is set. SearchCancel sends its cancel to the same sn
 * instance that both searches use.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import com.eg.android.NetSearch.SNMP;

public class Printer {
	/**
	 * Emulator codes stored in PrinterInfo.emulator; UNKNOWN (0) means nothing matched, and the
	 * search methods treat it as the signal to try the next fallback.
	 */
	public static final int INKJET_PCL_SUPPORTED = 2;
	public static final int UNKNOWN = 0;
	public static final int PCL5E_SUPPORTED = 5;

	public static final int BROTHERGDI_SUPPORTED = 10;
	public static final int HPGDI_SUPPORTED = 9;
	public static final int LENOVO_GDI_SUPPORTED = 13;
	public static final int FXGDI_PR_SUPPORTED = 4;
	public static final int HPACL_SUPPORTED = 11;
	public static final int BROTHERM9_GDI_SUPPORTED =14;
	public static final int RICOHALTO_GDI_SUPPORTED=15;
	public static final int ZEBRA_ZPLII_SUPPORTED=16;

	public static final int ESCAPE_P2_SUPPORTED = 8;
	public static final int ESCAPE_PR_SUPPORTED = 3;

	// 三星模拟
	public static final int SAMSUNG_SPL3_SUPPORTED = 12;
	public static final int SAMSUNG_SPL_SUPPORTED = 6;

	public static final int BJRASTER_SUPPORTED = 7;
	public static final int LASERJET_PCL_SUPPORTED = 1;

	// 存放过滤后的打印机列表
	public PrinterInfo item[];
	// 用于寻找所有打印机
	private SNMP sn = new SNMP();
	// 设备总个数
	public int totalCount = 0;

	/**
	 * Passes the device ID and make/model to sn.GetPrinterEmulator, logging both first, and
	 * returns its code unchanged; callers compare the result against UNKNOWN to decide whether to
	 * fall back.
	 */
	private int ParseDeviceID(String DeviceId, String MakeModel, int MarkTec)
	{
		int emulatorSupported = 0;
		
		Log.d("WiFi Printer","deviceID[ " + DeviceId + " ] ModelName[ " + MakeModel + " ]");
		
		emulatorSupported = sn.GetPrinterEmulator(DeviceId, MakeModel);
		
		return emulatorSupported;
	}
	/**
	 * Fallback guess from the model string alone: any make/model containing "Photosmart"
	 * (case-sensitive, as String.contains is) gives INKJET_PCL_SUPPORTED (2); null or any other
	 * string gives UNKNOWN (0).
	 */
	private int ParseMakeModel(String MakeModel)
	{
		int emulator = 0;
		
		if (MakeModel != null && MakeModel.contains("Photosmart")) {
			emulator = INKJET_PCL_SUPPORTED;
		}
		return emulator;
	}

	private boolean  isPDFDirect(String DeviceId)
	{
		boolean isPDFDirect = false;
	
		// IDs that are null or shorter than two characters return false without querying sn, so
		// "A" yields false.
		if(DeviceId == null  ||  DeviceId.length() < 2)
			return false;
		
		// Any non-zero result from sn counts as PDF-direct support.
		int iDirect = sn.SupportPDFDirect(DeviceId);
		if(iDirect !=0)
		{
			isPDFDirect = true;
		}
		return isPDFDirect;
	}
	
	/**
	 * 搜索所有打印机
	 */
	public void SearchAllPrinter() {
		int count;
		int i = 0, k = 0;

		// 第一步：找出网络上的打印机
		totalCount = sn.FindNetPrinter();
		count = totalCount;

		// temp stays null when nothing is found; count is then not above zero, so the method
		// returns before the second loop reads temp.
		PrinterInfo temp[] = null;

		if (totalCount > 0) {
			temp = new PrinterInfo[totalCount];

			for (i = 0; i < totalCount; i++) {
				temp[i] = new PrinterInfo();
				temp[i].m_printerInfo = sn.GetPrinterInfo(i);

				// 过滤掉一些不正确的打印机型号
				if (temp[i].m_printerInfo != null) {
					// Missing fields are fetched by IP before the filter runs, so a device whose
					// discovery record lacks a name or model can still be kept.
					if (temp[i].m_printerInfo.sysName == null) {
						temp[i].m_printerInfo.sysName = sn
								.GetSystemName(temp[i].m_printerInfo.ip);
					}
					if (temp[i].m_printerInfo.MakeModel == null) {
						temp[i].m_printerInfo.MakeModel = sn
								.GetMakeModel(temp[i].m_printerInfo.ip);
					}
					if (temp[i].m_printerInfo.deviceId == null) {
						temp[i].m_printerInfo.deviceId = sn
								.GetDeviceID(temp[i].m_printerInfo.ip);
					}
				} else {
					count--;
					continue;
				}
				// sysName 为空，或 deviceId 与 MakeModel 都为空的设备不视为打印机
				if (temp[i].m_printerInfo.sysName == null
						|| ((temp[i].m_printerInfo.deviceId == null) && (temp[i].m_printerInfo.MakeModel == null))

				) {
					count--;
					continue;
				}
			}

			Log.d("EG Printer!","Real TotalCount [ " + count + " ]");
		}

		// Example: 3 devices found, one with a null record and one whose sysName stays null, gives
		// count 1, so item has length 1 and only item[0] is written.
		if(count > 0)
		{
			item = new PrinterInfo[count];
		}
		else
		{
			item = null;
			totalCount = count;
			return;
		}
		k = 0;
		for (i = 0; i < totalCount; i++) {

			// Same test as the first loop, so the number of entries that reach k++ equals count
			// and item is filled exactly; && binds tighter than ||, so the last two checks mean
			// deviceId and MakeModel are both null.
			if (null == temp[i].m_printerInfo
					|| null == temp[i].m_printerInfo.sysName
					|| null == temp[i].m_printerInfo.deviceId
					&& null == temp[i].m_printerInfo.MakeModel) {
				continue;
			}

			item[k] = new PrinterInfo();

			// item and temp share the same record object, so the fills below update that record
			// for both.
			item[k].m_printerInfo = temp[i].m_printerInfo;

			item[k].ip = item[k].m_printerInfo.ip;
			if (item[k].m_printerInfo.sysName == null) {
				item[k].m_printerInfo.sysName = sn
						.GetSystemName(item[k].ip);
			}
			// The description is not fetched in the first loop, so it is queried here for each
			// kept device.
			if (item[k].m_printerInfo.sysDescrition == null) {
				item[k].m_printerInfo.sysDescrition = sn
						.GetSystemDescription(item[k].ip);
			}
			if (item[k].m_printerInfo.MakeModel == null) {
				item[k].m_printerInfo.MakeModel = sn
						.GetMakeModel(item[k].ip);
			}
			if (item[k].m_printerInfo.deviceId == null) {
				item[k].m_printerInfo.deviceId = sn.GetDeviceID(item[k].ip);
			}
			item[k].makeModel = item[k].m_printerInfo.MakeModel;
			item[k].sysName = item[k].m_printerInfo.sysName;
			item[k].sysDescrition = item[k].m_printerInfo.sysDescrition;
			String ip = item[k].m_printerInfo.ip;
			// Status, PCL library code and marker technology are queried per IP; only bit 0 of
			// pclLibCode is tested below.
			item[k].m_printersts = sn.GetPrinterStatus(ip);
			int pclLibCode = sn.isPCLSupported(ip);
			int type = sn.GetMarkerTechSupported(ip);

			Log.d("EG Printer!","item[i].emulatorSupported = " + pclLibCode +",item[i].markerMarkTec = " + type +",item[i].makeModel = " + item[k].makeModel );
			Log.d("EG Printer!","item[i].m_printerInfo.deviceId = [" + item[k].m_printerInfo.deviceId + "]" );
			
			// 存在PCL库
			if ((pclLibCode & 1) != 0) {
				int  emulator = ParseDeviceID(item[k].m_printerInfo.deviceId, item[k].m_printerInfo.MakeModel,type);
			
				if (emulator == UNKNOWN) {
					// 尝试获取厂商以及型号
					emulator = ParseMakeModel(item[k].m_printerInfo.MakeModel);
				}
				// 根据打印引擎技术类型推断模拟
				if (emulator == UNKNOWN) {
					// Example: a laser marker type with no match from the first two steps gives
					// LASERJET_PCL_SUPPORTED (1); a marker type outside both groups leaves
					// UNKNOWN.
					if ((type == SNMP.electrophotographicLED)
							|| (type == SNMP.electrophotographicLaser)
							|| (type == SNMP.electrophotographicOther)) {
						emulator = LASERJET_PCL_SUPPORTED;
					} else if ((type == SNMP.inkjetAqueous)
							|| (type == SNMP.inkjetSolid)
							|| (type == SNMP.inkjetOther)) {
						emulator = INKJET_PCL_SUPPORTED;
					}
				}
				item[k].emulator = emulator;

			} else {

					// Without the PCL bit the marker technology is not consulted, so the emulator
					// can remain UNKNOWN.
					int  emulator = ParseDeviceID(item[k].m_printerInfo.deviceId, item[k].m_printerInfo.MakeModel,type);
					
					if(emulator == UNKNOWN)
					{
						// 从Make Model中猜测可能的模拟
						emulator= ParseMakeModel(item[k].m_printerInfo.MakeModel);
					}
					
				item[k].emulator = emulator;
			}
			// Only a return of exactly 1 counts as color support; every other value gives false.
			if (sn.isColorSupported(ip) == 1) {
				item[k].isColorSupported = true;
			} else {
				item[k].isColorSupported = false;
			}
			// Duplex support is kept as the raw int from sn rather than converted to a boolean.
			item[k].duplexSupported = sn.isDuplexSupported(ip);
			item[k].m_portinfo = sn.get9100PortInfo(ip);

			item[k].isPDFDirect = isPDFDirect(item[k].m_printerInfo.deviceId);
			k++;
		}

		// totalCount now equals the length of item, replacing the raw discovery count.
		totalCount = count;
	}

	public void SearchCancel() {
		if (sn != null)
			sn.SearchCancel();
	}

	/**
	 * 搜索指定打印机
	 */
	public void SearchSpecificPrinter(String ip) {

		// A null or empty IP clears any previous results instead of querying.
		if (ip == null || "".equals(ip)) {
			totalCount = 0;
			item = null;
			return;
		}
		// No filtering happens here: any non-empty IP yields exactly one entry, even when every
		// query returns null.
		totalCount = 1;
		item = new PrinterInfo[totalCount];
		int i = 0;
		item[i] = new PrinterInfo();
		item[i].ip = ip;

		String sysName = this.sn.GetSystemName(ip);
		String sysDescription = this.sn.GetSystemDescription(ip);
		item[i].sysName = sysName;
		item[i].sysDescrition = sysDescription;

		String makeModel = this.sn.GetMakeModel(ip);
		item[i].makeModel = makeModel;
		String devID = this.sn.GetDeviceID(ip);
		String devLoc = this.sn.GetDeviceLocation(ip);
		// The record is created as an inner-class instance of sn (this.sn.new), so it belongs to
		// this Printer's helper.
		item[i].m_printerInfo = this.sn.new EGPRINTERINFO(ip, sysName, sysDescription, makeModel,
				devID, devLoc);
		item[i].isPDFDirect = isPDFDirect(item[i].m_printerInfo.deviceId);
		if (item[i].m_printerInfo != null) {
			item[i].m_printersts = this.sn.GetPrinterStatus(ip);
			int pclLibCode = this.sn.isPCLSupported(ip);
			int type = sn.GetMarkerTechSupported(ip);

			// Same emulator selection as in SearchAllPrinter: device ID, then make/model, then
			// marker technology only when bit 0 is set.
			if ((pclLibCode & 1) != 0) {
				int  emulator = ParseDeviceID(item[i].m_printerInfo.deviceId, item[i].m_printerInfo.MakeModel,type);
				
				if (emulator == UNKNOWN) {
					// 尝试获取厂商以及型号
					emulator = ParseMakeModel(item[i].m_printerInfo.MakeModel);
				}
				// 根据打印引擎技术类型推断模拟
				if (emulator == UNKNOWN) {
					if ((type == SNMP.electrophotographicLED)
							|| (type == SNMP.electrophotographicLaser)
							|| (type == SNMP.electrophotographicOther)) {
						emulator = LASERJET_PCL_SUPPORTED;
					} else if ((type == SNMP.inkjetAqueous)
							|| (type == SNMP.inkjetSolid)
							|| (type == SNMP.inkjetOther)) {
						emulator = INKJET_PCL_SUPPORTED;
					}
				}
				item[i].emulator = emulator;
				
			} else {

					int  emulator = ParseDeviceID(item[i].m_printerInfo.deviceId, item[i].m_printerInfo.MakeModel,type);
					
					if(emulator == UNKNOWN)
					{
						// 从Make Model中猜测可能的模拟
						emulator= ParseMakeModel(item[i].m_printerInfo.MakeModel);
					}
					
					item[i].emulator = emulator;
			}

			if (sn.isColorSupported(ip) == 1) {
				item[i].isColorSupported = true;
			} else {
				item[i].isColorSupported = false;
			}
			item[i].duplexSupported = this.sn.isDuplexSupported(ip);
			item[i].m_portinfo = this.sn.get9100PortInfo(ip);

		}
	}
	
	/**
	 * Queries the model for any IP directly, without reading or changing item.
	 */
	public String getPrinterMakeModel(String ip) {
		return sn.GetMakeModel(ip);
	}


	/**
	 * Non-static inner class, so each instance needs an enclosing Printer; SearchAllPrinter copies
	 * the top-level fields from m_printerInfo, while SearchSpecificPrinter sets them straight from
	 * its own queries.
	 */
	public class PrinterInfo {
		/* 以下属性都为从打印机获得的属性 */
		public String ip; // IP地址

		public String sysName; // 设备名称

		public String makeModel; // 设备型号

		public int emulator; // 模拟类型

		public SNMP.EGPort9100Info m_portinfo; // 9100端口信息

		public SNMP.EGPRINTERINFO m_printerInfo; // 打印机信息

		public SNMP.EGPRINTERSTS m_printersts; // 打印机状态

		public boolean isColorSupported; // 彩色打印机

		public int duplexSupported; // 双面打印机

		public String sysDescrition; // 设备描述
		
		/**
		 * Set from isPDFDirect on the device ID; stays false when that ID is null or shorter than
		 * two characters.
		 */
		public boolean isPDFDirect = false;

	}
	

}
