/*
 * Two-method contract with no state of its own.
 */
package com.dorlelia.bagon.customview;

/**
 * A row of a scan or log list. refresh redraws it from its item; release frees what it holds when
 * the list drops it.
 */
public interface ScanItemView {

	void refresh();

	void release();
}
