package com.syrorex.lib.ui.control.webview;

public final class SwingWebChromeClient$$ExternalSyntheticBackport2 {}
