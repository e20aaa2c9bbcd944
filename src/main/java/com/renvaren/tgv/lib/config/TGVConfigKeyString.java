package com.renvaren.tgv.lib.config;

/**
 * TGVConfigKeyString - TGVConfigString specified by a pre-defined keys.
 */
public enum TGVConfigKeyString implements TGVConfigString{
    // Display
    Renvaren_FocusBorderColour,
    Renvaren_FocusFillColour,
    Renvaren_ActiveBorderColour,
    Renvaren_ActiveFillColour,
    Renvaren_SelectionFillColour,
    Renvaren_SelectionFieldFillColour,
    Renvaren_SelectionBorderColour,
    Renvaren_SelectionBorderWidth,
    Renvaren_ThumbnailFillColour,
    Renvaren_rotatedScreens,
    Renvaren_startFullscreen,
    Renvaren_defaultScreen,

    // Cache
    Renvaren_CacheMaxSize,
    Renvaren_CacheMaxEntries,
    Renvaren_Image_Cache_Bytes,
    Renvaren_resourceCacheMaxSize,
    Renvaren_Image_MaxSize,

    // Language / Locale
    EnableAutoDetect,
    DefaultCharacterSet,
    InstalledLanguage,

    // Box.net
    Boxdotnet_refreshToken,

    // Excel Dates
    Renvaren_excelLocaleDateShort,
    Renvaren_excelLocaleDateLong,
    Renvaren_excelLocaleDateAndTime,
    Renvaren_excelLocaleTime,

    // Misc Key Settings
    Renvaren_keyAutorepeatDelay,
    Renvaren_keyAutorepeatRate,

    // Misc App Settings
    Renvaren_settingsPath,
    /**
     * Java names cannot contain dots, so these two are sent as "reflow.reject.width" and
     * "reflow.reject.height" through toString.
     */
    reflow_DOT_reject_DOT_width,
    reflow_DOT_reject_DOT_height,
    Renvaren_flowMode,
    Renvaren_flowModeKeepZoom,
    Renvaren_missingImagePlaceholder,
    Renvaren_corruptImagePlaceholder,
    Renvaren_unsupportedImagePlaceholder,
    Renvaren_unloadedImagePlaceholder,
    Renvaren_placeholderWidthHeight,
    Renvaren_backgroundImagePlaceholder,

    Renvaren_keyPageUpDownRepeat,
    Renvaren_secretBookmarkLock,
    Renvaren_bookmarkMax,
    Renvaren_historyMax,
    Renvaren_bookmarkMaxCategories,
    Renvaren_historyBmMaxFileLen,
    Renvaren_defaultHomepage,
    Renvaren_homepage,
    Renvaren_thumbnailsMax,
    Renvaren_thumbnailsMaxScaled,
    Renvaren_showBlankThumbnail,
    Renvaren_thumbnailWidth,
    Renvaren_thumbnailHeight,
    Renvaren_thumbnailHeightToWidthRatio,
    Renvaren_maxAnimLoops,
    Renvaren_cursorEnable,
    Renvaren_pointerBitmap,
    Renvaren_hourglassBitmap,
    Renvaren_cursorTransparency,
    Renvaren_TextDaSinglePage,
    Renvaren_zoomAboutPoint,
    Renvaren_sessionHistoryMaxEntries,
    Renvaren_maxDocuments,
    Renvaren_multiSelectWidgetAltSelect,
    Renvaren_multiSelectWidgetAltDefocus,
    Renvaren_multiSelectWidgetAltDefocus2,
    Renvaren_enableSmartScrolling,
    Renvaren_AllowEmptyFiles,
    Renvaren_fontsDirectory,
    RenvarenConfig_fontSize,
    Renvaren_EnableNotifyNetworkActivity,
    Renvaren_ReducedNotifyNetworkActivity,
    Renvaren_screenScaleFactor,
    Renvaren_readInLargeBlocks,
    Renvaren_PowerpointEmptyPlaceholderText,
    Renvaren_UpdateRotationCapable,
    Renvaren_cacheExifThumbs,
    Renvaren_userDesktopFolder,
    Renvaren_userDocumentsFolder,
    Renvaren_userMoviesFolder,
    Renvaren_userMusicFolder,
    Renvaren_userPicturesFolder,
    Renvaren_userWidgetsFolder,

    // Wander mode
    RenvarenInt_wanderThreshold,

    // Proxy
    HttpProxyEnable,
    HttpProxy,
    Renvaren_httpsProxy,
    
    // NRGB - uiModel Rendering Mode
    Renvaren_uiModelDirectory,
    DispmanPageBufferSize,
    
    // NRGB - High Quality cache
    Renvaren_HQCacheWidth,
    Renvaren_HQCacheHeight,
    
    // Resource folder used for panels etc
    Renvaren_resourcePath,

    // Inline text entry
    Renvaren_inlineTextEntry,
    
    // Email supported (for Share button, etc)
    RenvarenConfig_emailSupported,
    
    // Printing supported
    RenvarenConfig_printingSupported,
	
    // Camera supported (for Share button, etc)
    RenvarenConfig_cameraSupported,
  
   // ImagePicker supported (for Share button, etc)
    RenvarenConfig_imagePickerSupported,

	// Does the device / OS have a menu button?
	RenvarenConfig_hasMenuButton,

	// App Market URL
	RenvarenConfig_appMarketUrl,

	// App Market "Rate" URL
	RenvarenConfig_appMarketRateUrl,

    // Is Save As supported
    RenvarenConfig_saveAs,
    
    // Is Save supported
    RenvarenConfig_allowSave,
    
    // Is straight Upload supported
    RenvarenConfig_allowUpload,
    
    // Is Upload As supported
    RenvarenConfig_allowUploadAs,
    
    // Is Download as PDF supported
    RenvarenConfig_allowPdfExport,
    
    // Set document as editable
    RenvarenConfig_docEditable,
    
    // Controls the app's premium features
    RenvarenConfig_premiumFeatures,
    
    // Control columnar Excel resizeCols
    RenvarenConfig_columnResizable,
    
    // Whether the document was opened from a temporary file
    RenvarenConfig_startedWithTempFile,
    
    // If external keyboard is present (for hiding on-screen keyboard)
	RenvarenConfig_externalKeyboardPresent,
	
	// Is the clipboard accessible?
	RenvarenConfig_allowClipboard,

    // Handler for zoom in key
    RenvarenConfig_zoomInKey,
    
    // Handler for zoom out key
    RenvarenConfig_zoomOutKey,
    
    // Handler for rotate key
    RenvarenConfig_rotateKey,
    
    // Handler for previous page key
    RenvarenConfig_previousPageKey,
    
    // Handler for next page key
    RenvarenConfig_nextPageKey,
    
    // Handler for fit page key
    RenvarenConfig_fitPageKey,
    
    // Handler for fit width key
    RenvarenConfig_fitWidthKey,
    
    // Handler for fit height key
    RenvarenConfig_fitHeightKey,
    
    // Handler for first page key
    RenvarenConfig_firstPageKey,
    
    // Handler for last page key
    RenvarenConfig_lastPageKey,
    
    // Handler for up key
    RenvarenConfig_panUpKey,
    
    // Handler for down key
    RenvarenConfig_panDownKey,
    
    // Handler for left key
    RenvarenConfig_panLeftKey,
    
    // Handler for right key
    RenvarenConfig_panRightKey,
    
    // Handler for up key at fullscreen
    RenvarenConfig_panUpFullScreenKey,
    
    // Handler for down key at fullscreen
    RenvarenConfig_panDownFullScreenKey,
    
    // Handler for left key at fullscreen
    RenvarenConfig_panLeftFullScreenKey,
    
    // Handler for right key at fullscreen
    RenvarenConfig_panRightFullScreenKey,
    
    // Handler for select key
    RenvarenConfig_selectKey,
    
    // Handler for defocus key
    RenvarenConfig_defocusKey,
    
    // Handler for defocus 2 key
    RenvarenConfig_defocus2Key,
    
    // Handler for history back key
    RenvarenConfig_historyBackKey,
    
    // Handler for history forward key
    RenvarenConfig_historyForwardKey;

    /**
     * The key string sent to native code comes from the constant's name, not its ordinal. Renaming
     * a constant changes the key sent, while reordering the constants does not.
     */
    @Override
    public String toString() {

        String underscored = this.name();
        // "_DOT_" is read as a regular expression but holds no metacharacters, so it matches
        // literally. For example, reflow_DOT_reject_DOT_width becomes "reflow.reject.width", and
        // names without "_DOT_" are returned unchanged.
        return underscored.replaceAll("_DOT_", ".");
    }
}
