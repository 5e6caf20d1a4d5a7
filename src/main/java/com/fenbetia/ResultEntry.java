package com.fenbetia;

/** One result. */
class ResultEntry {
}
