// Stand-in for the Play Store's IPackageUpdateService binder interface. Its transaction codes are the Play
// Store's own, so only an in-process implementation is handed out; a remote binder gives null.
package com.google.android.finsky.services;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageUpdateService extends IInterface {
    Bundle updatePackage(String packageName, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IPackageUpdateService {
        private static final String DESCRIPTOR = "com.google.android.finsky.services.IPackageUpdateService";

        public static IPackageUpdateService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPackageUpdateService ? (IPackageUpdateService) local : null;
        }
    }
}
