package com.galmenix.android.sdk.uikit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the SDK's screens: sets the layout that getLayoutId names, then lets the screen set up
 * its views in initView.
 */
public abstract class HHActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so initView can find views; initData runs last, after the views
        // exist.
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
    }

    /** Loads what the screen shows once its views are set up. */
    protected void initData() {
    }

    /**
     * Uses the toolbar as the action bar, with an Up button that closes the screen.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null, so the Up arrow is shown only when there is one.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The navigation button closes this screen rather than moving to a parent screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
