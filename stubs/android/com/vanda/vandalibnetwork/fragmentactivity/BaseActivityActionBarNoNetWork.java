// Stands in for the app's in-house library "vandalibnetwork" (fragmentactivity.BaseActivityActionBarNoNetWork), which no registry serves.
package com.vanda.vandalibnetwork.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/** Screen with an action bar (home as up) and the layout of getLayoutResource(); it requests nothing. */
public abstract class BaseActivityActionBarNoNetWork extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract int getLayoutResource();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
