package com.cmcc.api.fpp.task;

/**
 * Background refresh scheduler. SecurityLogin keeps a field of this type but never sets or uses
 * it; its lookups refresh through their own update threads.
 */
public class SecurityUpdateScheduler {
}
