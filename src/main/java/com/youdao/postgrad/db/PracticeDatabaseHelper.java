/*
 * Opens one SQLite file per signed-in user through OrmLite and hands out cached DAOs for practice
 * items, two tag tables and three word-book tables. A single static helper is shared.
 * initDatabaseHelper reads the user name, rewrites DATABASE_NAME and rebuilds the helper, while
 * getHelper only creates a helper when none exists, so the file it opens depends on whether
 * initDatabaseHelper ran first. Each DAO getter fills its field on first call and close clears
 * them all, so DAOs fetched after a reopen come from the new helper.
 */
package com.youdao.postgrad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.youdao.YDatabase.YDataHelper;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.Tag1;
import com.youdao.postgrad.model.practice.Tag2;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;
import com.youdao.postgrad.model.wordbook.WordBookInfoItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.tools.StringUtils;
import com.youdao.ydaccount.login.YDUserManager;

import java.sql.SQLException;

public class PracticeDatabaseHelper extends YDataHelper {

   /**
    * The constructor reads this at construction time, so it must be set before a new helper is
    * built; changing it later does not move an already open helper to another file.
    */
   public static String DATABASE_NAME = "practices.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Replaced by initDatabaseHelper and created lazily by getHelper; both methods are static
     * synchronized, so they never touch this field at the same time.
     */
    private static PracticeDatabaseHelper helper = null;

    /**
     * Each DAO field below stays null until its getter first runs, and close resets it to null.
     */
    private Dao<PracticeItem, Long> simpleDaoPractice = null;
    private RuntimeExceptionDao<PracticeItem, Long> simpleRuntimeDaoPractice = null;

    private Dao<Tag1, String> simpleDaoTag1 = null;

    private RuntimeExceptionDao<Tag1, String> simpleRuntimeDaoTag1 = null;

    private Dao<Tag2, String> simpleDaoTag2 = null;

    private RuntimeExceptionDao<Tag2, String> simpleRuntimeDaoTag2 = null;

    private Dao<WordBookItem, Integer> simpleDaoWordBookItem = null;

    private RuntimeExceptionDao<WordBookItem, Integer> simpleRuntimeDaoWordBookItem = null;

    private Dao<WordBookInfoItem, String> simpleDaoWordBookInfoItem = null;

    private RuntimeExceptionDao<WordBookInfoItem, String> simpleRuntimeDaoWordBookInfoItem = null;

    private Dao<WordBookCheckLogModel, Long> simpleDaoWordBookCheckLogModel = null;

    private RuntimeExceptionDao<WordBookCheckLogModel, Long> simpleRuntimeWordBookCheckLogModel = null;

    public PracticeDatabaseHelper(Context context) {
        // The name comes from the static field at this moment: whatever the last
        // initDatabaseHelper chose, or "practices.db" if it never ran; the raw ormlite_config
        // resource is handed to the superclass.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Picks a per-user file and always replaces the shared instance, closing the previous one.
     * User name "abc" gives "abcpractices.db"; an empty or null name gives "practices.db".
     */
    public static synchronized void initDatabaseHelper(Context context){
        String name = YDUserManager.getInstance(context).getUserName();
        if(!StringUtils.isEmpty(name)) {
            DATABASE_NAME = name + "practices.db";
        } else {
            DATABASE_NAME = "practices.db";
        }
        // Closing the old helper before replacing it releases the previous user's file and clears
        // its cached DAOs.
        if (helper != null) {
            helper.close();
        }
        helper = new PracticeDatabaseHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
        try {
            Log.i(PracticeDatabaseHelper.class.getName(), "onCreate");
            // Using createTableIfNotExists lets onUpgrade call this again. Tables that are already
            // present, such as the word-book tables it does not drop, are left as they are.
            TableUtils.createTableIfNotExists(connection, PracticeItem.class);
            TableUtils.createTableIfNotExists(connection, Tag1.class);
            TableUtils.createTableIfNotExists(connection, Tag2.class);
            TableUtils.createTableIfNotExists(connection, WordBookItem.class);
            TableUtils.createTableIfNotExists(connection, WordBookInfoItem.class);
            TableUtils.createTableIfNotExists(connection, WordBookCheckLogModel.class);
        } catch (SQLException e) {
            Log.e(PracticeDatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrown unchecked because this override cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the existing helper even if the signed-in user has changed since; only
     * initDatabaseHelper switches files.
     */
    public static synchronized PracticeDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new PracticeDatabaseHelper(context);
        }
        return helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connection, int oldVersion,
                          int newVersion) {
        try {
            Log.i(PracticeDatabaseHelper.class.getName(), "onUpgrade");
            // Only the practice and tag tables are dropped, with errors for missing tables
            // ignored. The three word-book tables and their rows survive an upgrade, because
            // onCreate only creates tables that are absent.
            TableUtils.dropTable(connection, PracticeItem.class, true);
            TableUtils.dropTable(connection, Tag1.class, true);
            TableUtils.dropTable(connection, Tag2.class, true);
            onCreate(database, connection);
        } catch (SQLException e) {
            Log.e(PracticeDatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Checked variant that throws SQLException; getSimpleDataDaoPractice returns the
     * RuntimeExceptionDao, which wraps failures in unchecked exceptions. The two are cached in
     * separate fields, so they are distinct objects.
     */
    public Dao<PracticeItem, Long> getDaoPractice() throws SQLException {
        if (simpleDaoPractice == null) {
            simpleDaoPractice = getDao(PracticeItem.class);
        }
        return simpleDaoPractice;
    }

    public RuntimeExceptionDao<PracticeItem, Long> getSimpleDataDaoPractice() {
        if (simpleRuntimeDaoPractice == null) {
            simpleRuntimeDaoPractice = getRuntimeExceptionDao(PracticeItem.class);
        }
        return simpleRuntimeDaoPractice;
    }

    public Dao<Tag1, String> getDaoTag1() throws SQLException {
        if (simpleDaoTag1 == null) {
            simpleDaoTag1 = getDao(Tag1.class);
        }
        return simpleDaoTag1;
    }

    /**
     * Tag1 rows are keyed by String, and the DAO is cached on first use like the others.
     */
    public RuntimeExceptionDao<Tag1, String> getSimpleDataDaoTag1() {
        if (simpleRuntimeDaoTag1 == null) {
            simpleRuntimeDaoTag1 = getRuntimeExceptionDao(Tag1.class);
        }
        return simpleRuntimeDaoTag1;
    }

    public Dao<Tag2, String> getDaoTag2() throws SQLException {
        if (simpleDaoTag2 == null) {
            simpleDaoTag2 = getDao(Tag2.class);
        }
        return simpleDaoTag2;
    }

    public RuntimeExceptionDao<Tag2, String> getSimpleDataDaoTag2() {
        if (simpleRuntimeDaoTag2 == null) {
            simpleRuntimeDaoTag2 = getRuntimeExceptionDao(Tag2.class);
        }
        return simpleRuntimeDaoTag2;
    }

    /**
     * Keyed by Integer, unlike the Long keys of the practice and check-log DAOs and the String
     * keys of the tag and info DAOs.
     */
    public Dao<WordBookItem,Integer> getDaoWordbookItem() throws SQLException{
        if(simpleDaoWordBookItem == null){
            simpleDaoWordBookItem = getDao(WordBookItem.class);
        }
        return simpleDaoWordBookItem;
    }

    public RuntimeExceptionDao<WordBookItem, Integer> getSimpleDataDaoWordBookItem() {
        if (simpleRuntimeDaoWordBookItem == null) {
            simpleRuntimeDaoWordBookItem = getRuntimeExceptionDao(WordBookItem.class);
        }
        return simpleRuntimeDaoWordBookItem;
    }

    public Dao<WordBookInfoItem,String> getDaoWordbookInfoItem() throws SQLException{
        if(simpleDaoWordBookInfoItem == null){
            simpleDaoWordBookInfoItem = getDao(WordBookInfoItem.class);
        }
        return simpleDaoWordBookInfoItem;
    }

    public RuntimeExceptionDao<WordBookInfoItem, String> getSimpleDataDaoWordBookInfoItem() {
        if (simpleRuntimeDaoWordBookInfoItem == null) {
            simpleRuntimeDaoWordBookInfoItem = getRuntimeExceptionDao(WordBookInfoItem.class);
        }
        return simpleRuntimeDaoWordBookInfoItem;
    }

    /**
     * Check-log rows use a Long key; this throws SQLException, and
     * getSimpleDataDaoWordBookCheckLogModel gives the unchecked form.
     */
    public Dao<WordBookCheckLogModel,Long> getDaoWordBookCheckLogModel() throws SQLException{
        if(simpleDaoWordBookCheckLogModel == null){
            simpleDaoWordBookCheckLogModel = getDao(WordBookCheckLogModel.class);
        }
        return simpleDaoWordBookCheckLogModel;
    }

    public RuntimeExceptionDao<WordBookCheckLogModel, Long> getSimpleDataDaoWordBookCheckLogModel() {
        if (simpleRuntimeWordBookCheckLogModel == null) {
            simpleRuntimeWordBookCheckLogModel = getRuntimeExceptionDao(WordBookCheckLogModel.class);
        }
        return simpleRuntimeWordBookCheckLogModel;
    }


    @Override
    public void close() {
        // The superclass closes first. The caches are then dropped so the next getter call asks
        // the superclass for fresh DAOs instead of returning ones tied to the closed connection.
        super.close();
        simpleRuntimeDaoPractice = null;
        simpleDaoPractice = null;
        simpleDaoTag1 = null;
        simpleRuntimeDaoTag1 = null;
        simpleDaoTag2 = null;
        simpleRuntimeDaoTag2 = null;
        simpleDaoWordBookItem = null;
        simpleRuntimeDaoWordBookItem = null;
        simpleDaoWordBookInfoItem = null;
        simpleRuntimeDaoWordBookInfoItem = null;
        simpleDaoWordBookCheckLogModel = null;
        simpleRuntimeWordBookCheckLogModel = null;
    }
}
