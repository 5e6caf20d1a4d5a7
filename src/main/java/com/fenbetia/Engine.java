package com.fenbetia;

/** A positioning engine. */
interface Engine {
}
