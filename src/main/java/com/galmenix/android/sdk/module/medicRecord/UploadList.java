/*
 * Serializable holder for case image models that turns them into fresh upload row states.
 */
package com.galmenix.android.sdk.module.medicRecord;

import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.uploader.FileUploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadList implements Serializable{
    private ArrayList<HHCaseImageModel> mDatas;
    public UploadList(List<HHCaseImageModel> datas) {
        // The cast needs an ArrayList; any other List implementation throws ClassCastException
        // here.
        mDatas = (ArrayList<HHCaseImageModel>)datas;
    }

    public ArrayList<HHCaseImageModel> getList() {
        return mDatas;
    }

    /**
     * Builds new UploadItemInfo objects on every call, so results share no state with earlier
     * calls. error comes from the uploader's current failed-file list and upload from
     * haveUpload(); progress stays at its default of 0.
     */
    public ArrayList<UploadAdapter.UploadItemInfo> checkData() {
        ArrayList<UploadAdapter.UploadItemInfo> items = new ArrayList<>();
        // double check the image is error or not
        List<String> failedFiles = FileUploader.getInstance().getFailedFiles();
        for(HHCaseImageModel model :mDatas) {
            UploadAdapter.UploadItemInfo info = new UploadAdapter.UploadItemInfo();
            if(failedFiles.contains(model.imageurl)) {
                info.error.set(true);
            }
            info.smallImage = model.getSmallUrl();
            info.imageUrl = model.imageurl;
            info.upload.set(model.haveUpload());
            items.add(info);
        }
        return items;
    }
}
