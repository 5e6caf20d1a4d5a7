/*
 * Single-method callback that receives an elapsed time in milliseconds.
 */
package com.fenbetia;

interface TimeListener {
  void onElapsed(long elapsedMs);
}
