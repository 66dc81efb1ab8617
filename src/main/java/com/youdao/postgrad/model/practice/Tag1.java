package com.youdao.postgrad.model.practice;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 第一条tag
 */
@DatabaseTable(tableName = "tag1")
public class Tag1 extends Tag{
}
