package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.telletia.dao.SalusDevice;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.UsersInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in through AccountManager as LoginActivity does, then fetch the thermostats through DeviceManager. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest extends AppTest {

    private final Object[] result = new Object[1];

    private void login(String password) throws Exception {
        Wellevel.getInstance().setCloudUrl("https://cloud-api.example/zdk/services/zamapi/");
        AccountManager.getInstance().login(USER, AlgorithmHelper.encrypted(password, "MD5"),
                new AccountManager.UILoginListener() {
                    @Override
                    public void onLoginSuccess(UsersInfoResponse user) {
                        result[0] = user;
                    }

                    @Override
                    public void onLoginFailed(PrettyWellevelError error) {
                        result[0] = error;
                    }
                });
        waitFor(() -> result[0] != null, 30_000);
    }

    @Test
    public void loginThenFetchSeesTheSeededThermostats() throws Exception {
        login(PASSWORD);
        assertEquals(7, ((UsersInfoResponse) result[0]).getUsersInfo().getId());
        result[0] = null;
        DeviceManager.UIDeviceListListener listener = new DeviceManager.UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> list) {
                result[0] = list;
            }

            @Override
            public void onDeviceListFailed(PrettyWellevelError error) {
                result[0] = error;
            }
        };
        DeviceManager.getInstance().registerUIListener(listener);
        try {
            DeviceManager.getInstance().fetchInitialFullDeviceList();
            waitFor(() -> result[0] != null, 60_000);
        } finally {
            DeviceManager.getInstance().unregisterUIListener(listener);
        }
        @SuppressWarnings("unchecked")
        SparseArray<SalusDevice> list = (SparseArray<SalusDevice>) result[0];
        assertEquals(2, list.size());
        SalusDevice one = list.get(1001), two = list.get(1002);
        assertEquals("Living room", one.getDeviceDetail().getmDeviceName());
        assertEquals("House", two.getDeviceDetail().getmDeviceName());
        assertTrue(one.getDeviceDetail().isDeviceOnline() && two.getDeviceDetail().isDeviceOnline());
        assertEquals("2050", one.getZone1().getZoneCurrentTemp());
        assertEquals("1930", two.getZone1().getZoneCurrentTemp());
    }

    @Test
    public void wrongPasswordEndsInInvalidCredentials() throws Exception {
        login("wrong1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_credentials),
                ((PrettyWellevelError) result[0]).getPrettyMessage());
    }
}
