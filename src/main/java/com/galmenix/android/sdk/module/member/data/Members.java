/*
 * Response payload with a list of members and one user; haveList guards access to the list.
 */
package com.galmenix.android.sdk.module.member.data;

import com.galmenix.android.sdk.module.account.HHUserPro;

import java.io.Serializable;
import java.util.List;

public class Members implements Serializable{
    public List<HHUserPro> memberList;
    public HHUserPro user;

    /**
     * Returns false for a null list as well as an empty one.
     */
    public boolean haveList(){
        return memberList != null && !memberList.isEmpty();
    }
}
