/*
 * Tracks who is in a call room and who has left, using uid strings. The object is Serializable so
 * MultiViewModel can save it in a Bundle.
 */
package com.galmenix.android.sdk.video.multi.viewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个房间中在场与已离开的成员
 */

public class RoomMembers implements Serializable {

    private List<String> mInRoomList = new ArrayList<>();
    private List<String> mLeavedList = new ArrayList<>();

    void join(String uid) {
        // Duplicates are not removed, so a uid that joined twice is still listed after a single
        // leave.
        mInRoomList.add(uid);
    }

    void leave(String uid) {
        mInRoomList.remove(uid);
        // A member who leaves and joins again stays in the left list, so isLeaved keeps returning
        // true for that uid.
        mLeavedList.add(uid);
    }

    boolean isLeaved(String uid){
        return mLeavedList.contains(uid);
    }

    public boolean find(String uid) {
        return mInRoomList.contains(uid);
    }

    public void clear() {
        mInRoomList.clear();
        mLeavedList.clear();
    }
}
