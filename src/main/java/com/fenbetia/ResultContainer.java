package com.fenbetia;

/** Holds results. */
interface ResultContainer {
}
