/*
 * Downloads a word list for a given key and stores it in the local practice database. A progress
 * dialog that cannot be cancelled stays up until an outcome is known. The request carries the
 * user's cookies. The optional book info and every item are written with createOrUpdate, with the
 * item writes inside a transaction. Each outcome dismisses the dialog and, if a Handler was given,
 * sends it DATA_ADD_SUCC or DATA_ADD_FAIL.
 */
package com.youdao.postgrad.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.wordbook.WordBookInfoItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.postgrad.model.wordbook.WordBookQueryResult;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.Map;
import java.util.concurrent.Callable;

public class WordBookUtils {

    /**
     * These values are sent as the what field of an empty Handler message.
     */
    public static final int DATA_ADD_SUCC = 199;
    public static final int DATA_ADD_FAIL = 525;

    /**
     * handler may be null, in which case only the toasts and the dialog report the outcome.
     */
    public static void saveVocabIntoDataBase(final Context context, final String key,final Handler handler) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setTitle("练习资源下载中");
        dialog.show();
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            @Override
            public String getURL() {
                // The key is inserted into the query as is, and the common request info is
                // appended after it.
                return String.format("https://dict.service.example/wordbook/vocab?method=view&dictname=%s", key) + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(context).getCookieHeader();
            }

        }, new VolleyManager.Listener<String>() {

            @Override
            public void onSuccess(String result) {
                final WordBookQueryResult wordBookQueryResult = YJson.getObj(result, WordBookQueryResult.class);
                // A null result means the response could not be parsed into WordBookQueryResult,
                // and it is treated like a request failure.
                if (wordBookQueryResult == null) {
                    Toaster.showMsg(context, "数据请求错误，请稍后尝试。");
                    if(handler != null){
                        handler.sendEmptyMessage(DATA_ADD_FAIL);
                    }
                    dialog.dismiss();
                    return;
                }
                // Any code other than 0 counts as failure, and the code is shown in the toast.
                if (wordBookQueryResult.getCode() != 0) {
                    Toaster.showMsg(context, "数据请求错误，请稍后尝试。错误码：" + wordBookQueryResult.getCode());
                    if(handler != null){
                        handler.sendEmptyMessage(DATA_ADD_FAIL);
                    }
                    dialog.dismiss();
                    return;
                }

                // The info record is optional; createOrUpdate lets a repeat download of the same
                // book overwrite the earlier row.
                if (wordBookQueryResult.getInfo() != null) {
                    RuntimeExceptionDao<WordBookInfoItem, String> runtimeInfoExceptionDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoWordBookInfoItem();
                    runtimeInfoExceptionDao.createOrUpdate(wordBookQueryResult.getInfo());
                }
                final RuntimeExceptionDao<WordBookItem, Integer> runtimeExceptionDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoWordBookItem();
                // The second Callable reports a storage failure, showing its own toast, dismissing
                // the dialog and sending DATA_ADD_FAIL.
                PracticeDatabaseHelper.getHelper(context).doInTransaction(new Callable() {

                    @Override
                    public Object call() throws Exception {
                        for (WordBookItem wordBookItem : wordBookQueryResult.getData()) {
                            // Each item is tagged with the requested key before saving, so the
                            // stored rows record which book they came from.
                            wordBookItem.setKey(key);
                            runtimeExceptionDao.createOrUpdate(wordBookItem);
                        }

                        // Success is reported only after every item has been written inside the
                        // transaction callable.
                        dialog.dismiss();
                        if(handler != null){
                            handler.sendEmptyMessage(DATA_ADD_SUCC);
                        }

                        return null;
                    }
                }, new Callable() {

                    @Override
                    public Object call() throws Exception {
                        Toaster.showMsg(context, "数据存储出错，请稍后再试。");
                        dialog.dismiss();
                        if(handler != null){
                            handler.sendEmptyMessage(DATA_ADD_FAIL);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network or HTTP error follows the same failure path as a bad response: dismiss
                // the dialog, show a toast and send DATA_ADD_FAIL.
                dialog.dismiss();
                Toaster.showMsg(context, "数据请求错误，请稍后尝试。");
                if(handler != null){
                    handler.sendEmptyMessage(DATA_ADD_FAIL);
                }
            }

        });
    }
}
