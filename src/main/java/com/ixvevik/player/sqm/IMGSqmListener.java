package com.ixvevik.player.sqm;

import java.util.Map;

/**
 * Receives each quality report of MGSqm as a flat map of field names to values. It is called on
 * the SQM handler thread.
 */
public interface IMGSqmListener
{
	void handleSQMEvent(Map<String, String> fields);
}
