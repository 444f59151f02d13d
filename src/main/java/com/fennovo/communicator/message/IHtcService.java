package com.fennovo.communicator.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * Client side of the HTC helper app's binder service (the agent binds to it with this interface's
 * name as the action). Written by hand in the form aidl generates; transaction codes follow the
 * order of the methods below.
 */
public interface IHtcService extends IInterface {

    Restriction handleRestrictionMap(HashMap<String, Object> restrictions) throws RemoteException;

    void handleInstallApp(String apkPath) throws RemoteException;

    void enableDisableApp(String packageName, boolean enable) throws RemoteException;

    void handleRemoveApp(String packageName) throws RemoteException;

    void installCertificate(String fileName, int type, int usage, int store, byte[] content)
            throws RemoteException;

    void addVPN(String name, String userName, String password, String server, boolean encryption,
                String l2tpSecret, String certificate, String caCertificate, String ipsecIdentifier,
                String preSharedKey, int type, String searchDomains) throws RemoteException;

    void deleteVPN(String name, String userName, String password, String server, boolean encryption,
                   String l2tpSecret, String certificate, String caCertificate, String ipsecIdentifier,
                   String preSharedKey, int type, String searchDomains) throws RemoteException;

    boolean addEas(String accountName, String emailAddress, String serverAddress, String domain,
                   String user, String password, boolean useSSL) throws RemoteException;

    boolean deleteEas(String accountName) throws RemoteException;

    void removeActiveAdmin() throws RemoteException;

    String getEDMVersion() throws RemoteException;

    boolean activateAdmin() throws RemoteException;

    abstract class Stub extends Binder implements IHtcService {

        private static final String DESCRIPTOR = "com.fennovo.communicator.message.IHtcService";

        static final int TRANSACTION_handleRestrictionMap = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_handleInstallApp = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_enableDisableApp = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_handleRemoveApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_installCertificate = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addVPN = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_deleteVPN = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_addEas = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_deleteEas = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_removeActiveAdmin = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getEDMVersion = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_activateAdmin = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy that
         * forwards each call over the binder.
         */
        public static IHtcService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHtcService) {
                return (IHtcService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements IHtcService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call; the caller has written the arguments after the interface token and
             * reads the result from the returned reply, which it must recycle.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeVpn(Parcel data, String name, String userName, String password,
                                         String server, boolean encryption, String l2tpSecret,
                                         String certificate, String caCertificate,
                                         String ipsecIdentifier, String preSharedKey, int type,
                                         String searchDomains) {
                data.writeString(name);
                data.writeString(userName);
                data.writeString(password);
                data.writeString(server);
                data.writeInt(encryption ? 1 : 0);
                data.writeString(l2tpSecret);
                data.writeString(certificate);
                data.writeString(caCertificate);
                data.writeString(ipsecIdentifier);
                data.writeString(preSharedKey);
                data.writeInt(type);
                data.writeString(searchDomains);
            }

            @Override
            public Restriction handleRestrictionMap(HashMap<String, Object> restrictions)
                    throws RemoteException {
                Parcel data = start();
                data.writeMap(restrictions);
                Parcel reply = call(TRANSACTION_handleRestrictionMap, data);
                Restriction result = reply.readInt() != 0 ? Restriction.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public void handleInstallApp(String apkPath) throws RemoteException {
                Parcel data = start();
                data.writeString(apkPath);
                call(TRANSACTION_handleInstallApp, data).recycle();
            }

            @Override
            public void enableDisableApp(String packageName, boolean enable) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_enableDisableApp, data).recycle();
            }

            @Override
            public void handleRemoveApp(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                call(TRANSACTION_handleRemoveApp, data).recycle();
            }

            @Override
            public void installCertificate(String fileName, int type, int usage, int store,
                                           byte[] content) throws RemoteException {
                Parcel data = start();
                data.writeString(fileName);
                data.writeInt(type);
                data.writeInt(usage);
                data.writeInt(store);
                data.writeByteArray(content);
                call(TRANSACTION_installCertificate, data).recycle();
            }

            @Override
            public void addVPN(String name, String userName, String password, String server,
                               boolean encryption, String l2tpSecret, String certificate,
                               String caCertificate, String ipsecIdentifier, String preSharedKey,
                               int type, String searchDomains) throws RemoteException {
                Parcel data = start();
                writeVpn(data, name, userName, password, server, encryption, l2tpSecret, certificate,
                        caCertificate, ipsecIdentifier, preSharedKey, type, searchDomains);
                call(TRANSACTION_addVPN, data).recycle();
            }

            @Override
            public void deleteVPN(String name, String userName, String password, String server,
                                  boolean encryption, String l2tpSecret, String certificate,
                                  String caCertificate, String ipsecIdentifier, String preSharedKey,
                                  int type, String searchDomains) throws RemoteException {
                Parcel data = start();
                writeVpn(data, name, userName, password, server, encryption, l2tpSecret, certificate,
                        caCertificate, ipsecIdentifier, preSharedKey, type, searchDomains);
                call(TRANSACTION_deleteVPN, data).recycle();
            }

            @Override
            public boolean addEas(String accountName, String emailAddress, String serverAddress,
                                  String domain, String user, String password, boolean useSSL)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(accountName);
                data.writeString(emailAddress);
                data.writeString(serverAddress);
                data.writeString(domain);
                data.writeString(user);
                data.writeString(password);
                data.writeInt(useSSL ? 1 : 0);
                Parcel reply = call(TRANSACTION_addEas, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean deleteEas(String accountName) throws RemoteException {
                Parcel data = start();
                data.writeString(accountName);
                Parcel reply = call(TRANSACTION_deleteEas, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void removeActiveAdmin() throws RemoteException {
                call(TRANSACTION_removeActiveAdmin, start()).recycle();
            }

            @Override
            public String getEDMVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getEDMVersion, start());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean activateAdmin() throws RemoteException {
                Parcel reply = call(TRANSACTION_activateAdmin, start());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
