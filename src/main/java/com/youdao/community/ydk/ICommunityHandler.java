package com.youdao.community.ydk;

import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.ShareInfo;

/**
 * 社区的Handler，提供回调函数
 */
public interface ICommunityHandler {
    /** 
     * 分享
     * 需要回调：responseShare(Message respMsg, String type)
     * */
    void share(Message respMsg, ShareInfo shareInfo);
    
    /** 
     * 点击登录
     * 需要回调：responseLogin(Message respMsg, UserInfo userInfo)
     * */
    void login(Message respMsg);

    /** 
     * 上传图片
     * 需要回调：responseUploadImage(Message respMsg, String resourceId)
     * */
    boolean uploadImage(Message respMsg, String localPath);

    /** 开始录音*/
    boolean startRecord();

    /** 结束录音*/
    boolean stopRecord();

    /** 播放声音*/
    boolean playVoice(String url);

    /** 停止播放*/
    boolean stopVoice();

    /** 回复数*/
    void showReplyInfo(int replyNum);

    /** 切换频道*/
    void showChannel();

    /** 标题栏*/
    void setTitle(String title);

    /** 删除button*/
    void showPostDelete(String postId);

    /** 关闭页面*/
    void close(String msg);

    /** 选择图片*/
    void chooseImage(Message respMsg);

    /** 回复编辑框*/
    void showReplyEditor(boolean silence, String postId, String replyTo, String replyUrl);

    /** 消息*/
    void showUC();

    /** 编辑器刷新*/
    void postEditor(Message respMsg, String url, String channel);
}
