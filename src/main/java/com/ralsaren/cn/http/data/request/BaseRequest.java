/*
 * Holds paging and filter fields for list requests and flattens them into a string map of form
 * parameters. userId, otherUsersId and spaceType are added only when non-null, while pageNo,
 * pageSize and isPage are always sent.
 */
package com.ralsaren.cn.http.data.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用分页请求参数，map() 转成表单参数（只放有值的字段）
 */
public class BaseRequest {

    private String userId;
    private String otherUsersId;
    private String spaceType;
    /**
     * Starts at 1 and is sent as-is, so fetching page 2 means setting 2 before calling map().
     */
    private int pageNo = 1;
    /** 分页：每页条数与是否分页固定 */
    private final int pageSize = 20;
    private final int isPage = 1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOtherUsersId() {
        return otherUsersId;
    }

    public void setOtherUsersId(String otherUsersId) {
        this.otherUsersId = otherUsersId;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Example: userId "u1", the other ids unset and pageNo 3 give {userId=u1, pageNo=3,
     * pageSize=20, isPage=1}. Each call builds a fresh HashMap.
     */
    public Map<String, String> map() {
        Map<String, String> params = new HashMap<>();
        if (userId != null) params.put("userId", userId);
        if (otherUsersId != null) params.put("otherUsersId", otherUsersId);
        if (spaceType != null) params.put("spaceType", spaceType);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("isPage", String.valueOf(isPage));
        return params;
    }
}
