/*
 * WebChromeClient subclass with no overrides, so every callback keeps its default behavior.
 */
package com.fennovo.android.agent.utils;

import android.webkit.WebChromeClient;

public final class AgentWebChromeClient extends WebChromeClient {

}
