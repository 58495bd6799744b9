// Stands in for the app's in-house library "vandalibnetwork" (fragmentactivity.BaseActivityNoActionBarActivity), which no registry serves.
package com.vanda.vandalibnetwork.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.android.volley.VolleyError;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

import java.util.Map;

/**
 * Screen without a title bar that loads one T (subclasses set their own content view):
 * startExecuteRequest(method) requests getRequestUrl() (POST body getParamMap()), parses it as
 * getResponseDataClass() and hands it to processData, or the failure to errorData.
 */
public abstract class BaseActivityNoActionBarActivity<T> extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected abstract String getRequestUrl();

    protected abstract Map<String, String> getParamMap();

    protected abstract Class<T> getResponseDataClass();

    /** The request is tagged with this screen, so RequestManager.cancelAll(this) cancels it. */
    protected void startExecuteRequest(int method) {
        RequestManager.requestData(method, getRequestUrl(), getResponseDataClass(), getParamMap(), this,
                this::processData, this::errorData);
    }

    protected void processData(T data) {
    }

    protected void errorData(VolleyError error) {
    }

    @Override
    protected void onDestroy() {
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}
