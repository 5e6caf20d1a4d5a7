package com.fenbetia;

/** A cell tower, as the source of a cell record. */
class Tower {
}
