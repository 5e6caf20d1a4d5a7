package com.fenbetia;

/** Receives the answer to a history query. */
public interface HistoryQueryCallback {
}
