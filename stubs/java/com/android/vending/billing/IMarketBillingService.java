/*
 * Stand-in for the interface of Google Play's in-app billing service (version 1/2 of the
 * protocol): written by hand in place of the store's AIDL file. A request is a Bundle, and the
 * service answers each with a Bundle. Only a binder of this process (a local binder) can be read
 * as this interface.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind the binder, or null when the binder is null or not a local
         * billing service.
         */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
