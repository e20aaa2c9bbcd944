/*
 * Mutable holder whose public fields the native navGetSetupInfo call fills in, with toString
 * printing all of them.
 */
package com.dorlavia.office.key.model;

public class SetupInfo {
	public int nacc_key_count;				//账号密码总共有多少个
	public int[] nacc_key_id;				//数组的前nacc_key_count有效，分别代表有哪些账号ID
	public int nfile_level;				//文件级别定义
	public int ncur_key_id;				//当前账号密码组id
	public int ncor_mark;					//最低水印优先级id
	@Override
	public String toString() {
		// Arrays.toString prints "null" for an unset array and otherwise every slot, including
		// those past nacc_key_count.
		return "setupinfo: ...ncor_mark:" + ncor_mark + "...ncur_key_id:" + ncur_key_id + "...nacc_key_id:" + java.util.Arrays.toString(nacc_key_id)
											+ "...nacc_key_count:" + nacc_key_count + "...nfile_level:" + nfile_level;
	}
	
}
