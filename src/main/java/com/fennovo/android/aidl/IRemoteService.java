package com.fennovo.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface the agent offers to its companion apps (KeyExchangeService). Written by hand in
 * the form aidl generates; transaction codes follow the order of the methods below.
 */
public interface IRemoteService extends IInterface {

    byte[] keyExchange(byte[] encodedServerChallenge) throws RemoteException;

    CalDavConfig getCalDavProfile(int requestParam) throws RemoteException;

    CardDavConfig getCardDavProfile(int requestParam) throws RemoteException;

    ActivationResponse getActivationKey() throws RemoteException;

    String getCertificateID() throws RemoteException;

    String getDeviceID() throws RemoteException;

    String getConfiguration(String[] args) throws RemoteException;

    String getSharedEncryptionKey() throws RemoteException;

    boolean isManagedApplication(String bundleId) throws RemoteException;

    String getMTMConfiguration(String[] args) throws RemoteException;

    Map getGlobalAttributes() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {

        public static final String DESCRIPTOR = "com.fennovo.android.aidl.IRemoteService";

        static final int TRANSACTION_keyExchange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCalDavProfile = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCardDavProfile = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getActivationKey = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCertificateID = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDeviceID = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getConfiguration = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getSharedEncryptionKey = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isManagedApplication = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getMTMConfiguration = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getGlobalAttributes = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static void writeParcelable(Parcel reply, Parcelable result) {
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_keyExchange || code > TRANSACTION_getGlobalAttributes) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_keyExchange: {
                    byte[] result = keyExchange(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_getCalDavProfile: {
                    CalDavConfig result = getCalDavProfile(data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getCardDavProfile: {
                    CardDavConfig result = getCardDavProfile(data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getActivationKey: {
                    ActivationResponse result = getActivationKey();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getCertificateID: {
                    String result = getCertificateID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceID: {
                    String result = getDeviceID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getConfiguration: {
                    String result = getConfiguration(data.createStringArray());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSharedEncryptionKey: {
                    String result = getSharedEncryptionKey();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isManagedApplication: {
                    boolean result = isManagedApplication(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMTMConfiguration: {
                    String result = getMTMConfiguration(data.createStringArray());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    Map result = getGlobalAttributes();
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
            }
        }
    }
}
