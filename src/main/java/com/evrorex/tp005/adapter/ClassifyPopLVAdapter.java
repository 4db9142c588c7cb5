package com.evrorex.tp005.adapter;

/**
 * 分类弹出列表的适配器. ClassifyListActivity only declares a field of this type and never builds
 * one, so it has no members.
 */
public class ClassifyPopLVAdapter {
}
