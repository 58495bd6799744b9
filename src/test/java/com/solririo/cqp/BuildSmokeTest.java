package com.solririo.cqp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.solririo.cqp.pojo.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void resourcesLoadAndLoginReplyParses() {
        assertEquals("CQP", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        LoginData data = new Gson().fromJson("{\"data\":{\"custId\":7,\"apptoken\":\"t\",\"type\":\"2\"}}", LoginData.class);
        assertEquals(7, data.data.custId);
        assertEquals("2", data.data.type);
    }
}
