// Stand-in for the maker's JS-bridge library: image data in both directions (preview input; choose/upload/download answers).
package com.youdao.jssdk.model;

import com.youdao.jssdk.common.util.YDKUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageInfo {
    private String current;
    private List<String> urls;
    private List<String> localIds;
    private String localId;
    private String serverId;
    private Integer code;
    private String errMsg;

    public String getCurrent() {
        return current;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void addLocalIds(ArrayList<String> paths) {
        if (localIds == null) {
            localIds = new ArrayList<String>();
        }
        for (String path : paths) {
            localIds.add(YDKUtils.getLocalIdByPath(path));
        }
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
