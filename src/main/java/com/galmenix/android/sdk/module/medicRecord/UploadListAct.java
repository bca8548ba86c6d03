/*
 * Screen that lists images being uploaded in a three-column grid. onCreate inflates the layout,
 * then sets up the toolbar, the grid and the uploader registration. It then reads an UploadList
 * from the "images" extra and builds the adapter from it. As an HHUploadListener it passes
 * success, failure and progress to the adapter by file path. Tapping a row's status opens
 * PhotoBrowserAct on all images at that position.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.uploader.FileUploader;
import com.galmenix.android.sdk.module.uploader.HHUploadListener;
import com.galmenix.android.sdk.module.uploader.HHUploadResponse;
import com.galmenix.android.sdk.uikit.utils.HHStatusBarHelper;

import java.util.ArrayList;

public class UploadListAct extends AppCompatActivity implements HHUploadListener {
    private RecyclerView recyclerView;
    private UploadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HHResources.LayoutRes2.activity_hh_upload_list_layout);
        // initViews must run first, because loadImages sets the adapter on the recyclerView that
        // initViews assigns.
        initViews();
        loadImages();
    }

    protected void initViews() {
        setRequestedOrientation(GlobalConfig.orientation);

        setupToolbar(findViewById(HHResources.IdRes2.toolbar));

        recyclerView = findViewById(HHResources.IdRes2.recycler);
        setupLayoutManager();

        // Registered here and removed in onDestroy(), so a recreated activity is not kept
        // registered.
        FileUploader.getInstance().addListener(this);
        HHStatusBarHelper.setStatusBarLightMode(this);
    }

    /**
     * Three columns, scrolling vertically; rows of differing heights stagger.
     */
    private void setupLayoutManager() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    protected void loadImages() {
        UploadList list = (UploadList) getIntent().getSerializableExtra("images");
        // Without the extra no adapter is created, and the upload callbacks below do nothing
        // because adapter stays null.
        if(list != null) {
            UploadAdapter adapter = new UploadAdapter(list.checkData());
            recyclerView.setAdapter(adapter);
            this.adapter = adapter;
            this.adapter.setOnItemClickListener(pos -> openPhotoBrowser(list, pos));
        }
    }

    private void openPhotoBrowser(UploadList list ,int pos) {
        PhotoBrowserAct.start(this, toPhotoItems(list), pos);
    }

    /**
     * Rebuilds items through checkData in the same order as the adapter's rows, so the tapped
     * position selects the same image.
     */
    private ArrayList<RecordItem> toPhotoItems(UploadList list) {
        ArrayList<RecordItem> items = new ArrayList<>();
        for(UploadAdapter.UploadItemInfo info : list.checkData()) {
            items.add(new RecordItem(info.imageUrl));
        }
        return items;
    }

    @Override
    public void onSuccess(HHUploadResponse response) {
        // Success is matched by the response's filePath against each row's imageUrl.
        if(adapter != null) adapter.markUploaded(response.filePath);
    }

    @Override
    public void onFail(String msg, String url) {
        if(adapter != null) adapter.markError(url);
    }

    @Override
    public void onProgress(int progress, String url) {
        if(adapter != null) adapter.updateProgress(progress, url);
    }

    @Override
    protected void onDestroy() {
        FileUploader.getInstance().removeListener(this);
        super.onDestroy();
    }

    protected void setupToolbar(Toolbar toolbar) {
        if(toolbar == null) return;
        setSupportActionBar(toolbar);
        if(getSupportActionBar() == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; other items are reported as unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
