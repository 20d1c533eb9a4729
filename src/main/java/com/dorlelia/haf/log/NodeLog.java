/*
 * Collects a node's log lines in order and stores itself in the node record under the id given.
 */
package com.dorlelia.haf.log;

import com.dorlelia.haf.data.NodeRecord;

import java.util.ArrayList;
import java.util.List;

/** A node's log, kept in its record under the given device id. */
public class NodeLog {
	private final List<String> entries = new ArrayList<String>();

	public NodeLog(NodeRecord record, int id) {
		record.put(id, this);
	}

	public void add(String entry) {
		entries.add(entry);
	}

	/**
	 * Returns the live list, so entries added later also show in it.
	 */
	public List<String> getEntries() {
		return entries;
	}
}
