/*
 * Declares one callback for each of the fourteen request event types. TGVRequest calls each method
 * from a Runnable posted to the main looper. Every event carries the TGVUserRequest whose handle
 * the matching notify... method on TGVRequest sends back. Extending EventListener only marks the
 * interface as a listener type.
 */
package com.renvaren.tgv.lib.request;

import java.util.EventListener;

public interface TGVRequestEventListener extends EventListener {

    public void onBoxLogin(TGVRequestBoxLogin event);
    public void onDocumentPassword(TGVRequestDocumentPasswordEvent event);
    public void onExcelCellEdit(TGVRequestExcelCellEdit event);
    public void onGetClipboard(TGVRequestGetClipboard event);
    public void onGetImage(TGVRequestGetImage event);
    public void onGetSavePath(TGVRequestGetSavePath event);
    public void onGoogleDocsLogin(TGVRequestGoogleDocsLogin event);
    public void onMessageEdit(TGVRequestMessageEdit event);
    public void onPrintDocument(TGVRequestPrintDocument event);
    public void onSearchForPrinters(TGVRequestSearchForPrinters event);
    public void onSearchNextPage(TGVRequestSearchNextPageEvent event);
    public void onString(TGVRequestString event);
    public void onTransition(TGVRequestTransitionEvent event);
    public void onUploadDocument(TGVRequestUploadDocument event);

}
