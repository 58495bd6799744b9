// Stands in for the app's in-house library "vandalibnetwork" (fragment.BaseFragment), which no registry serves.
package com.vanda.vandalibnetwork.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

import java.util.Map;

/**
 * Fragment that loads one T (subclasses make their own view): startExecuteRequest(method) requests
 * getRequestUrl() (POST body getParamMap()), parses it as getResponseDataClass() and hands it to
 * processData, or the failure to errorData.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected abstract String getRequestUrl();

    protected abstract Map<String, String> getParamMap();

    protected abstract Class<T> getResponseDataClass();

    /** The request is tagged with this fragment, so RequestManager.cancelAll(this) cancels it. */
    protected void startExecuteRequest(int method) {
        RequestManager.requestData(method, getRequestUrl(), getResponseDataClass(), getParamMap(), this,
                this::processData, this::errorData);
    }

    protected void processData(T data) {
    }

    protected void errorData(VolleyError error) {
    }

    @Override
    public void onDestroy() {
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}
