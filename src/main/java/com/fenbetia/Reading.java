package com.fenbetia;

/** A sensor reading handed to an engine. */
class Reading {
}
