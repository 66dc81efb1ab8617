/*
 * Reads and writes the local practice database through ORMLite DAOs obtained from
 * PracticeDatabaseHelper on every call, covering practice items, two levels of tags, word books
 * with their words, and check logs. No connection or DAO is cached here; the only shared state is
 * the pair of progress result codes. Most methods catch any exception, print it, and fall back to
 * null, false, 0 or an empty list, so callers tell failure apart only through those values.
 * Practice items are linked to word-book data by their bill id, which is the id of the info row
 * and the "key" column of each word row; clearDB and clearProgressByPracticeId rely on that link.
 */
package com.youdao.postgrad.db;

import android.content.Context;
import android.os.Handler;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.youdao.postgrad.model.main.TagInfo;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.Tag1;
import com.youdao.postgrad.model.practice.Tag2;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;
import com.youdao.postgrad.model.wordbook.WordBookInfoItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

//数据库操作函数
public class DBPracticeUtils {

    /**
     * Handler message codes posted by clearProgressByPracticeId through sendEmptyMessage. They are
     * plain static ints, so a receiver compares msg.what against them and must not use the same
     * numbers for other messages.
     */
    public static int PROGRESS_REMOVED_SUCC = 234;
    public static int PROGRESS_REMOVED_FAIL = 927;
    // 数据库相关
    public static PracticeItem getSinglePracticeItem(final Context context, final Long id) {
        // Stays null when no row has this id or when the lookup throws, so null alone does not say
        // which of the two happened.
        PracticeItem practiceItem = null;

        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            practiceItem = simpleDataDao.queryForId(id);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return practiceItem;
    }

    public static boolean updatePracticeItemStates(final Context context,
                                                  final PracticeItem practiceItem) {
        // Only becomes true if createOrUpdate returns without throwing; createOrUpdate inserts the
        // row when its id is absent and updates it otherwise.
        boolean flag = false;
        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            simpleDataDao.createOrUpdate(practiceItem);
            flag = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static ArrayList<PracticeItem> getAllPracticeItems(final Context context) {
        final ArrayList<PracticeItem> practiceTaskItems = new ArrayList<PracticeItem>();
        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            // If the query throws, the list stays empty; the sort uses PracticeItem's own natural
            // ordering, so that class must stay Comparable.
            practiceTaskItems.addAll(simpleDataDao.queryForAll());
            Collections.sort(practiceTaskItems);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return practiceTaskItems;
    }

    public static ArrayList<PracticeItem> getParticipatePracticeItems(final Context context) {
        final ArrayList<PracticeItem> practiceTaskItems = new ArrayList<PracticeItem>();
        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            // queryForFieldValues combines the map entries as equality conditions joined with AND,
            // so the map keys must match the stored column names exactly.
            final Map<String, Object> fieldValues = new HashMap<String, Object>();
            fieldValues.put("participated", true);
            practiceTaskItems.addAll(simpleDataDao.queryForFieldValues(fieldValues));
            Collections.sort(practiceTaskItems);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return practiceTaskItems;
    }

    public static ArrayList<PracticeItem> getTagPracticeItems(final Context context, final Tag2 tag) {
        final ArrayList<PracticeItem> practiceTaskItems = new ArrayList<PracticeItem>();
        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            final Map<String, Object> fieldValues = new HashMap<String, Object>();
            // A null tag makes getId throw inside the try, so the method returns an empty list
            // rather than failing.
            fieldValues.put("tag2", tag.getId());
            fieldValues.put("participated", true);
            practiceTaskItems.addAll(simpleDataDao.queryForFieldValues(fieldValues));
            Collections.sort(practiceTaskItems);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return practiceTaskItems;
    }

    public static ArrayList<PracticeItem> getFinishPracticeItems(final Context context) {
        ArrayList<PracticeItem> practiceTaskItems = new ArrayList<PracticeItem>();
        try {
            final RuntimeExceptionDao<PracticeItem, Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoPractice();
            final QueryBuilder<PracticeItem, Long> queryBuilder = simpleDataDao.queryBuilder();
            // Raw SQL compares two columns of the same row, e.g. finishWordsNum 50 and wordsNum 50
            // qualifies, 49 and 50 does not. The column names are written by hand here and must
            // match the table. Unlike the other list methods, the result is not sorted.
            queryBuilder.where().raw("finishWordsNum >= wordsNum")
                    .and().eq("participated", true);
            practiceTaskItems.addAll(queryBuilder.query());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return practiceTaskItems;
    }

    // -----------------搜索数据库中的标签信息-------------------------------
    public static Tag1 getSingleTag1(final Context context, String id) {
        Tag1 tag1 = null;

        try {
            final RuntimeExceptionDao<Tag1, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag1();
            tag1 = simpleDataDao.queryForId(id);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return tag1;
    }

    public static boolean updateTag1States(final Context context, final Tag1 tag1) {
        boolean flag = false;
        try {
            final RuntimeExceptionDao<Tag1, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag1();
            simpleDataDao.createOrUpdate(tag1);
            flag = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static ArrayList<Tag1> getAllTag1s(final Context context) {
        final ArrayList<Tag1> tag1Items = new ArrayList<Tag1>();
        try {
            final RuntimeExceptionDao<Tag1, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag1();
            tag1Items.addAll(simpleDataDao.queryForAll());
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return tag1Items;
    }

    public static Tag2 getSingleTag2(final Context context, String id) {
        Tag2 tag2 = null;

        try {
            final RuntimeExceptionDao<Tag2, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag2();
            tag2 = simpleDataDao.queryForId(id);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return tag2;
    }

    public static boolean updateTag2States(final Context context, final Tag2 tag2) {
        boolean flag = false;
        try {
            final RuntimeExceptionDao<Tag2, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag2();
            simpleDataDao.createOrUpdate(tag2);
            flag = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static ArrayList<Tag2> getAllTag2s(final Context context) {
        final ArrayList<Tag2> tag2Items = new ArrayList<Tag2>();
        try {
            final RuntimeExceptionDao<Tag2, String> simpleDataDao = PracticeDatabaseHelper.getHelper(
                    context).getSimpleDataDaoTag2();
            tag2Items.addAll(simpleDataDao.queryForAll());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return tag2Items;
    }

    /**
     * Write order follows the list. Because of the short-circuit &&, once a write fails the
     * remaining tags are skipped: with three tags and a failure on the second, the third is never
     * written and false is returned. An empty list returns true.
     */
    public static boolean updateTag1Table(final Context context, List<Tag1> tag1List) {
        boolean tag1isSuc = true;
        for (Tag1 tag1 : tag1List) {
            tag1isSuc = tag1isSuc && updateTag1States(context, tag1);
        }
        return tag1isSuc;
    }

    public static boolean updateTag2Table(final Context context, List<Tag2> tag2List) {
        boolean tag2isSuc = true;
        for (Tag2 tag2 : tag2List) {
            tag2isSuc = tag2isSuc && updateTag2States(context, tag2);
        }
        return tag2isSuc;
    }

    public static boolean updateTagTable(final Context context, TagInfo practiceTag) {
        // Level-one tags are written before level-two tags, and a failure in the first group means
        // the second group is not attempted.
        List<Tag1> tag1List = practiceTag.getLevel1();
        List<Tag2> tag2List = practiceTag.getLevel2();
        return updateTag1Table(context, tag1List) && updateTag2Table(context, tag2List);
    }

    public static void deleteAllTag(final Context context) {
        try {
            // Tag2 rows are removed before Tag1 rows. If the first delete throws, the catch also
            // skips the Tag1 delete, leaving both tables untouched past that point.
            final RuntimeExceptionDao<Tag2, String> simpleDataDao2 = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoTag2();
            simpleDataDao2.delete(simpleDataDao2.queryForAll());

            final RuntimeExceptionDao<Tag1, String> simpleDataDao1 = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoTag1();
            simpleDataDao1.delete(simpleDataDao1.queryForAll());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------单词本-------------------------
    /**
     * 获取单词本基本信息
     *
     * @param key     单词本key：billId
     * @return 单词本基本信息
     */
    public static WordBookInfoItem getWordBookInfoItem(Context context, String key) {
        // Looks the info row up by its primary key, the bill id; null means not found or the query
        // failed.
        WordBookInfoItem wordbookInfoItem = null;
        try {
            final RuntimeExceptionDao<WordBookInfoItem,String> wordBookInfoItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookInfoItem();
            wordbookInfoItem = wordBookInfoItemDao.queryForId(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordbookInfoItem;
    }

    /**
     * 获取单词本具体单词列表
     *
     * @param key     单词本key：billId
     * @return 单词列表 查询失败则返回null
     */
    public static List<WordBookItem> getWordBookList(Context context, String key) {
        List<WordBookItem> wordBookItemList = null;
        try {
            final RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookItem();
            final Map<String, Object> fieldValues = new HashMap<String, Object>();
            fieldValues.put("key",key);
            // Word rows are matched on their "key" column. Unlike the other list getters, this
            // returns null rather than an empty list when the query throws.
            wordBookItemList = wordBookItemDao.queryForFieldValues(fieldValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordBookItemList;
    }

    /**
     * 获取单词本用于检测的单词列表 筛选(rightTimes - wrongTimes) < 3 的单词，按wrongTimes降序、rightTimes升序排序，取前limit个
     *
     * @param key   单词本key：billId
     * @param limit 限制的个数
     * @return 用于检测的单词列表
     */
    public static List<WordBookItem> getWordBookTestList(Context context, String key, int limit) {
        List<WordBookItem> wordBookItemList = null;
        try {
            final RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookItem();
            final QueryBuilder<WordBookItem, Integer> queryBuilder = wordBookItemDao.queryBuilder();
            // limit caps the row count after filtering and ordering, so the test picks the top
            // rows of the sorted result.
            queryBuilder.limit((long) limit);
            queryBuilder.where().eq("key", key)
                    .and().raw("(rightTimes - wrongTimes) < 3");
            // Most-missed words come first; ties are broken by fewest right answers, e.g.
            // wrongTimes 4 before wrongTimes 2, and among equal wrongTimes rightTimes 0 before 1.
            queryBuilder.orderBy("wrongTimes", false);
            queryBuilder.orderBy("rightTimes", true);
            wordBookItemList = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordBookItemList;
    }

    /**
     * 在事务中更新数据库里的单词列表
     *
     * @param list 需要更新的列表
     */
    public static void updateWordList(Context context, final List<WordBookItem> list) {
        try {
            // The DAO is fetched outside the callable and captured as a final local so the
            // transaction body can reuse it for every item.
            final RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookItem();
            // Every item is written with createOrUpdate inside the first callable; the second
            // callable only returns null. Exceptions that leave doInTransaction are caught below
            // and printed.
            PracticeDatabaseHelper.getHelper(context).doInTransaction(new Callable<Object>() {
                        public Object call() throws Exception {
                            for (WordBookItem wordBookItem : list) {
                                wordBookItemDao.createOrUpdate(wordBookItem);
                            }
                            return null;
                        }
                    }, new Callable<Object>() {
                        public Object call() throws Exception {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增量更新单词本单词
     */
    public static void saveWordBookItem(Context context, WordBookItem wordBookItem) {
        try {
            final RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookItem();
            wordBookItemDao.createOrUpdate(wordBookItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单词本中单词总数
     *
     * @param key 单词本key：billId
     */
    public static long getWordBookCount(Context context, String key) {
        // Stays 0 when the query throws, so a failed count looks the same as an empty word book.
        long count = 0;
        try {
            final RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookItem();
            final QueryBuilder<WordBookItem, Integer> queryBuilder = wordBookItemDao.queryBuilder();
            queryBuilder.where().eq("key", key);
            // countOf counts only the word rows whose key matches, using the where clause set just
            // above.
            count = queryBuilder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 本地单词本是否存在
     *
     * @return true存在 false不存在
     */
    public static boolean hasWordBookItemSaved(Context context, String key) {
        // A word book counts as saved only when both its info row exists and it has at least one
        // word row; an info row without words, or a failed count, gives false.
        WordBookInfoItem wordBookInfoItem = getWordBookInfoItem(context, key);
        if (wordBookInfoItem == null) {
            return false;
        } else {
            if (getWordBookCount(context, key) != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取所有单词本列表
     *
     * @return 单词本列表
     */
    public static List<WordBookInfoItem> getAllWordBookInfoItems(Context context) {
        final List<WordBookInfoItem> wordbookInfoItemList = new ArrayList<WordBookInfoItem>();
        try {
            final RuntimeExceptionDao<WordBookInfoItem,String> wordBookInfoItemDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookInfoItem();
            wordbookInfoItemList.addAll(wordBookInfoItemDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordbookInfoItemList;
    }

    public static WordBookCheckLogModel getLogItemByPracticeID(Context context, long id) {
        // Log rows are keyed by the practice id, so this lookup and the two delete methods below
        // address the same row for a given id.
        WordBookCheckLogModel logItem = null;

        try {
            final RuntimeExceptionDao<WordBookCheckLogModel,Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookCheckLogModel();
            logItem = simpleDataDao.queryForId(id);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return logItem;
    }

    public static void deleteLogItemByPracticeID(Context context, long id) {
        try {
            final RuntimeExceptionDao<WordBookCheckLogModel,Long> simpleDataDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookCheckLogModel();
            // deleteById on a missing id deletes nothing and does not throw.
            simpleDataDao.deleteById(id);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLogItem(Context context, WordBookCheckLogModel wordBookCheckLogModel) {
            try {
                final RuntimeExceptionDao<WordBookCheckLogModel, Long> wordBookCheckLogModelDao = PracticeDatabaseHelper
                        .getHelper(context).getSimpleDataDaoWordBookCheckLogModel();
                // createOrUpdate replaces the existing log for the same practice id instead of
                // adding a second row.
                wordBookCheckLogModelDao.createOrUpdate(wordBookCheckLogModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void deleteLogItemById(Context context, long practiceId) {
        try {
            final RuntimeExceptionDao<WordBookCheckLogModel, Long> wordBookCheckLogModelDao = PracticeDatabaseHelper
                    .getHelper(context).getSimpleDataDaoWordBookCheckLogModel();
            // Same effect as deleteLogItemByPracticeID: removes the log row whose primary key
            // equals the given practice id.
            wordBookCheckLogModelDao.deleteById(practiceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CheckInItem getTotalCount(Context context) {
        try {
            RuntimeExceptionDao<PracticeItem, Long> practiceDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoPractice();
            QueryBuilder<PracticeItem, Long> queryBuilder = practiceDao.queryBuilder();
            queryBuilder.selectRaw("sum(finishwordsnum)");
            practiceDao.queryRawValue(queryBuilder.prepareStatementString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean clearDB(Context context, List<PracticeItem> practiceItems) {

        // These three writes are not wrapped in a transaction, so rows removed before an exception
        // stay removed while the method returns false.
        try {
            RuntimeExceptionDao<PracticeItem, Long> practiceDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoPractice();
            RuntimeExceptionDao<WordBookInfoItem,String> wordBookInfoDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoWordBookInfoItem();
            RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoWordBookItem();

            // A null list skips all deletes and still returns true; an empty list also returns
            // true with nothing deleted.
            if(practiceItems != null) {
                for(PracticeItem item : practiceItems) {
                    // For each practice item, first every word row whose key equals its bill id is
                    // deleted, then the word-book info row with that id; the practice rows
                    // themselves are removed together after the loop.
                    DeleteBuilder<WordBookItem, Integer> deleteBuilder = wordBookItemDao.deleteBuilder();
                    deleteBuilder.where().eq("key", item.getBillId());
                    deleteBuilder.delete();
                    wordBookInfoDao.deleteById(item.getBillId());
                }
                practiceDao.delete(practiceItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteSinglePracticeItem(Context context, PracticeItem item) {
        boolean flag = true;
        try {
            // Wraps the single item in a one-element list so the same cascading delete in clearDB
            // handles it; its result is returned as is.
            List<PracticeItem> temps = new ArrayList<PracticeItem>();
            temps.add(item);
            flag = clearDB(context, temps);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    public static void clearProgressByPracticeId(final Context context, final long practiceId, final Handler handler) {

        // The first callable does the reset and reports through the handler; the second callable,
        // passed alongside it, posts PROGRESS_REMOVED_FAIL when the helper calls it. Exceptions
        // raised by the helper itself are not caught here.
        PracticeDatabaseHelper.getHelper(context).doInTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                RuntimeExceptionDao<PracticeItem, Long> practiceDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoPractice();
                RuntimeExceptionDao<WordBookItem, Integer> wordBookItemDao = PracticeDatabaseHelper.getHelper(context).getSimpleDataDaoWordBookItem();

                PracticeItem item = practiceDao.queryForId(practiceId);
                // A missing practice item is reported as a failure and nothing is written.
                if (item == null) {
                    handler.sendEmptyMessage(PROGRESS_REMOVED_FAIL);
                }else{
                    // The practice item's progress is zeroed and saved before its words are
                    // touched, so the handler only gets the success code after both steps have
                    // been written.
                    item.setIsFinish(false);
                    item.setFinishWordsNum(0L);
                    practiceDao.createOrUpdate(item);

                    //重置单词本中每个单词的对错次数
                    final Map<String, Object> fieldValues = new HashMap<String, Object>();
                    // Word rows are found through the practice item's bill id. Each word's right
                    // and wrong counts go back to 0, which puts every word back under the "< 3"
                    // filter used by getWordBookTestList.
                    fieldValues.put("key",item.getBillId());
                    List<WordBookItem> wordBookItemList = wordBookItemDao.queryForFieldValues(fieldValues);
                    for (WordBookItem wordBookItem : wordBookItemList){
                        wordBookItem.setRightTimes(0);
                        wordBookItem.setWrongTimes(0);
                        wordBookItemDao.createOrUpdate(wordBookItem);
                    }
                    handler.sendEmptyMessage(PROGRESS_REMOVED_SUCC);
                }
                return null;
            }
        }, new Callable<Object>() {
            public Object call() throws Exception {
                handler.sendEmptyMessage(PROGRESS_REMOVED_FAIL);
                return null;
            }
        });
    }
}
