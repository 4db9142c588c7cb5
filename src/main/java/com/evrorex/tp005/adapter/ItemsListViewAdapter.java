package com.evrorex.tp005.adapter;

/**
 * The adapter type of the item list that ItemListViewAdapter keeps as a field; that list is only
 * ever hidden, so nothing builds one.
 */
public class ItemsListViewAdapter {
}
