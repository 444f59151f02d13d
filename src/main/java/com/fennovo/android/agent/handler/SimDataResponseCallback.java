package com.fennovo.android.agent.handler;

import com.fennovo.android.agent.network.LoggingCallback;

/**
 * Listener of the SIM data upload: the server's answer is only logged.
 */
public final class SimDataResponseCallback extends LoggingCallback {
}
