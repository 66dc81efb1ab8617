package com.youdao.postgrad.model.practice;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 第二条tag
 */
@DatabaseTable(tableName = "tag2")
public class Tag2 extends Tag{
}
