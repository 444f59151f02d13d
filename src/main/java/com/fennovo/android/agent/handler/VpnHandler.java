package com.fennovo.android.agent.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ProfileException;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Sets up the VPNs of a profile. HTC devices take the VPN through the HTC EDM service; a Junos VPN
 * is handed to the Pulse client, which is installed first when missing. Other devices have no VPN
 * configuration API, so the VPN cannot be installed there.
 */
public final class VpnHandler {
    private static final String TAG = "VpnHandler";

    /**
     * The Junos VPN waiting for its client to be installed; configured once the client arrives.
     */
    public static VPNNetworkPayload vpnNetworkPayload;

    private final Context context;

    public VpnHandler(Context context) {
        this.context = context;
    }

    public final void installVpn(VPNNetworkPayload vpn) throws ProfileException {
        if ("Junos".equals(vpn.getType()) && !CommonUtils.isPackageInstalled(context, DeviceCommands.PACKAGE_IDENTIFIER_JUNIPER)) {
            installJunosClient(vpn);
        } else if (!apply(vpn)) {
            ErrorInfo error = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().vpnInstallError,
                    "VPN configuration is not supported on this device");
            throw new ProfileException("VPN configuration is not supported on this device", error);
        }
    }

    /**
     * Configures a stored VPN again, e.g. once the Junos client is installed.
     */
    public final void configureVpn(VPNNetworkPayload vpn) {
        if (vpn == null) {
            AppLogger.info(TAG, "No VPN to configure");
        } else if (!apply(vpn)) {
            AppLogger.info(TAG, "VPN configuration is not supported on this device");
        }
    }

    private boolean apply(VPNNetworkPayload vpn) {
        AppLogger.debug(TAG, "Configuring VPN [" + vpn.getDisplayName() + "]");
        if ("Junos".equals(vpn.getType())) {
            launchJunosClient(vpn);
        } else if (new DeviceInfo(context).isHtcFlagSet()) {
            HtcManager.configureVpn(vpn);
        } else {
            return false;
        }
        return true;
    }

    public final void removeVpn(VPNNetworkPayload vpn) {
        AppLogger.debug(TAG, "Removing VPN [" + vpn.getDisplayName() + "]");
        if (new DeviceInfo(context).isHtcFlagSet()) {
            HtcManager.removeVpn(vpn);
        }
    }

    /**
     * Devices of unknown make have no vendor VPN service: the system VPN settings are opened so the
     * user can add the VPN.
     */
    public final void applyUnknownManufacturerFix(VPNNetworkPayload vpn) {
        AppLogger.debug(TAG, "Opening VPN settings for [" + vpn.getDisplayName() + "]");
        context.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Keeps the VPN for later and opens the store page of the Junos Pulse client.
     */
    public final void installJunosClient(VPNNetworkPayload vpn) throws ProfileException {
        vpnNetworkPayload = vpn;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ApplicationInstaller.MARKET_URI_PREFIX + DeviceCommands.PACKAGE_IDENTIFIER_JUNIPER))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            throw new ProfileException("No store to install the Junos client", ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().vpnInstallError, "No store to install the Junos client"));
        }
    }

    public final void launchJunosClient(VPNNetworkPayload vpn) {
        vpnNetworkPayload = vpn;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(DeviceCommands.PACKAGE_IDENTIFIER_JUNIPER);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
