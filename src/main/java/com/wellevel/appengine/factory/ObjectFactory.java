/*
 * Keeps one eagerly built factory that lazily creates and caches one instance of each management
 * implementation. Each public getter is synchronized on the factory, so concurrent first calls
 * still create only one object per kind. Both account getters hand out the same AccountMgmt
 * object, typed once as IAccountMgmt and once as IAccountMgmtV2.
 */
package com.wellevel.appengine.factory;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.impl.AccountMgmt;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.alert.impl.AlertMgmt;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.impl.DeviceMgmt;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.periodicupdate.impl.PeriodicUpdate;

/**
 * Hands out the SDK's management objects, one shared instance each.
 */
public final class ObjectFactory {

    private static final ObjectFactory instance = new ObjectFactory();

    /**
     * Held as the concrete class because the same object must be returned as both account
     * interfaces.
     */
    private AccountMgmt accountMgmt;
    private IAlertMgmt alertMgmt;
    private IDeviceMgmt deviceMgmt;
    private IPeriodicUpdate periodicUpdate;

    private ObjectFactory() {
    }

    public static ObjectFactory getInstance() {
        return instance;
    }

    public synchronized IAccountMgmt getAccountMgmtInstance() {
        return accountMgmt();
    }

    public synchronized IAccountMgmtV2 getAccountMgmtV2Instance() {
        return accountMgmt();
    }

    /**
     * Not synchronized itself; it is called only from the two synchronized account getters, which
     * already hold the factory lock.
     */
    private AccountMgmt accountMgmt() {
        if (accountMgmt == null) {
            accountMgmt = new AccountMgmt();
        }
        return accountMgmt;
    }

    public synchronized IAlertMgmt getAlertMgmtInstance() {
        if (alertMgmt == null) {
            alertMgmt = new AlertMgmt();
        }
        return alertMgmt;
    }

    public synchronized IDeviceMgmt getDeviceMgmtInstance() {
        if (deviceMgmt == null) {
            deviceMgmt = new DeviceMgmt();
        }
        return deviceMgmt;
    }

    public synchronized IPeriodicUpdate getPeriodicUpdateInstance() {
        if (periodicUpdate == null) {
            periodicUpdate = new PeriodicUpdate();
        }
        return periodicUpdate;
    }
}
