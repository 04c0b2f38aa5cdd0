package com.vellenix.tv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void storedMacIsNormalizedFromTheUserDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        new UserDB(context).salvar("aa-bb-cc-dd-ee-ff-01", "http://127.0.0.1:18081", "u", "p", "", "", "");
        assertEquals("AA:BB:CC:DD:EE:FF", DeviceIdentity.normalizedMac(context));
    }
}
