// Stand-in for Google Play's in-app billing AIDL interface (com.android.vending.billing.IInAppBillingService),
// written from this project's callers.
//
// Only in-process binders are supported: there is no remote proxy and no transaction code, so
// Stub.asInterface works for a binder that is (or whose owner is) an IInAppBillingService living
// in this process, which is how a bound service is handed over under Robolectric. The billing
// behaviour itself belongs to whichever service implements Stub.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Answers a Bundle with "RESPONSE_CODE" and the owned items of the given type. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Answers a Bundle with "RESPONSE_CODE" and, on success, a "BUY_INTENT" PendingIntent. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract static class Stub extends Binder implements IInAppBillingService {

        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for null; otherwise the local interface the binder was attached with, or the binder
         * itself when it implements the interface. Any other binder (a remote one) gives null,
         * since this stand-in has no proxy.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            if (obj instanceof IInAppBillingService) {
                return (IInAppBillingService) obj;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
