// Stand-in for the maker's database library (com.youdao.YDatabase): an ORMLite helper with transactions.
package com.youdao.YDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.TransactionManager;

import java.util.concurrent.Callable;

public abstract class YDataHelper extends OrmLiteSqliteOpenHelper {

    public YDataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                       int databaseVersion, int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }

    /**
     * Runs work in one transaction on the calling thread. If it throws, the transaction is rolled
     * back and onError is called; nothing is thrown to the caller.
     */
    public void doInTransaction(Callable<?> work, Callable<?> onError) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), work);
        } catch (Exception e) {
            Log.e("YDataHelper", "transaction failed", e);
            try {
                onError.call();
            } catch (Exception e2) {
                Log.e("YDataHelper", "error callback failed", e2);
            }
        }
    }
}
