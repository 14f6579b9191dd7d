package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telletia.rt310i.framework.WellevelAPI;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.utils.DeviceAttributesDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.response.DeviceAttr;
import com.wellevel.appengine.device.response.GetDeviceAttributesWithValuesResponse;
import com.wellevel.appengine.device.response.GetDeviceListResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The SDK rules the jobs rest on: parsing replies, the local cache, and the cloud's error replies. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest extends AppTest {

    private static final String TOKEN = "customer_security_token";

    /** What HttpResponseHandler hands its callback for a reply to the named request. */
    private static Object handle(String request, String body, boolean error) {
        Object[] out = new Object[1];
        HttpResponseHandler h = new HttpResponseHandler(request, new WellevelResponseCallback() {
            @Override
            public void onData(WellevelResponse response) {
                out[0] = response;
            }

            @Override
            public void onError(WellevelError e) {
                out[0] = e;
            }
        });
        if (error) {
            h.handleError(new WellevelError(500, body));
        } else {
            h.handleResponse(body);
        }
        waitFor(() -> out[0] != null, 10_000);
        return out[0];
    }

    @Test
    public void repliesParseIntoTheResponseClasses() {
        GetDeviceListResponse list = (GetDeviceListResponse) handle("getDeviceList", "<getDeviceListResponse>"
                + "<devList><devId>1001</devId><typeId>1</typeId><devName>Living room</devName><x>?</x></devList>"
                + "<devList><devId>1002</devId><typeId>2</typeId><devName>A &amp; B</devName></devList>"
                + "</getDeviceListResponse>", false);
        assertEquals(2, list.getDevList().size());
        assertEquals(1002, list.getDevList().get(1).getDevId());
        assertEquals(2, list.getDevList().get(1).getTypeId());
        assertEquals("A & B", list.getDevList().get(1).getDevName());

        GetDeviceAttributesWithValuesResponse attrs = (GetDeviceAttributesWithValuesResponse) handle(
                "getDeviceAttributesWithValues", "<getDeviceAttributesWithValuesResponse><presenceInfo>1</presenceInfo>"
                        + "<attrList><name>A00</name><value>60E080&gt;0;0E0=0&lt;0@0&amp;</value><updTime>1734000000123</updTime></attrList>"
                        + "<attrList><name>A85</name><value>2100</value><updTime>1734000000000</updTime></attrList>"
                        + "</getDeviceAttributesWithValuesResponse>", false);
        assertEquals(Integer.valueOf(1), attrs.getPresenceInfo());
        DeviceAttr a00 = attrs.getAttrList().get(0);
        assertEquals("A00", a00.getName());
        assertEquals("60E080>0;0E0=0<0@0&", a00.getValue());
        assertEquals(Long.valueOf(1734000000123L), a00.getUpdTime());
        assertEquals("2100", attrs.getAttrList().get(1).getValue());
    }

    @Test
    public void theCacheRoundTripsThroughTheContentProvider() {
        DevicesInfo dev = new DevicesInfo(4711, 4242, "RT310", "Hall", 1);
        DevicesDBUtils.addDevice(dev);
        DevicesDBUtils.updateDevice(new DevicesInfo(4711, 4242, "RT310", "Hall", 0));
        assertEquals(Arrays.asList(new DevicesInfo(4711, 4242, "RT310", "Hall", 0)), DevicesDBUtils.getDevicesByUserId(4242));
        assertEquals(Integer.valueOf(0), DevicesDBUtils.getDeviceStateById(4711));
        DevicesDBUtils.updateDeviceState(4711, null);
        assertEquals(Integer.valueOf(-1), DevicesDBUtils.getDeviceStateById(4711));
        assertEquals(Integer.valueOf(-1), DevicesDBUtils.getDeviceStateById(4712));
        assertNull(DevicesDBUtils.getDeviceById(4712));

        DeviceAttributesInfo a = new DeviceAttributesInfo(4711, "RT310", "A00", "60E0<0&", 1734000000123L);
        DeviceAttributesDBUtils.addDeviceAttribute(a);
        DeviceAttributesDBUtils.updateDeviceAttribute(new DeviceAttributesInfo(4711, "RT310", "A85", "2100", 5L));
        DeviceAttributesDBUtils.updateDeviceAttribute(new DeviceAttributesInfo(4711, "RT310", "A85", "2150", 6L));
        List<DeviceAttributesInfo> read = DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(4711);
        assertEquals(Arrays.asList(a, new DeviceAttributesInfo(4711, "RT310", "A85", "2150", 6L)), read);
        assertEquals(1, DeviceAttributesDBUtils.getDeviceAttributesSinceTimestampByDeviceIdAnd(4711, 1000L).size());

        DevicesDBUtils.deleteDeviceById(4711);
        assertNull(DevicesDBUtils.getDeviceById(4711));
        assertTrue(DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(4711).isEmpty());
    }

    @Test
    public void faultRepliesCarryTheServersCodeAnd106EndsTheSession() throws Exception {
        SessionUtils.getInstance().setString(TOKEN, "kept");
        WellevelError wrong = (WellevelError) handle("userLogin", "<ns2:requestFault xmlns:ns2=\"http://zamapi.wellevel.com/\">"
                + "<errorCode>101</errorCode><errorMessage>Invalid username or password</errorMessage></ns2:requestFault>", true);
        assertEquals(101, wrong.getErrorCode());
        assertEquals("Invalid username or password", wrong.getErrorMessage());
        assertEquals("kept", SessionUtils.getInstance().getString(TOKEN, null));

        Wellevel.getInstance().setCloudUrl("https://cloud-api.example/zdk/services/zamapi/");
        SessionUtils.getInstance().setString(TOKEN, "expired");
        Object[] out = new Object[1];
        WellevelAPI.fetchDeviceTypes(r -> out[0] = r, e -> out[0] = e);
        waitFor(() -> out[0] != null, 30_000);
        assertEquals(106, ((WellevelError) out[0]).getErrorCode());
        assertNull(SessionUtils.getInstance().getString(TOKEN, null));
    }
}
