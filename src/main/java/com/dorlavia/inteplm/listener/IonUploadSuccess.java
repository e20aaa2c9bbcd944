/*
 * Callback that reports an upload's success string back to the UI.
 */
package com.dorlavia.inteplm.listener;

public interface IonUploadSuccess {
	
	void updateUI(String successSign);
	
}
