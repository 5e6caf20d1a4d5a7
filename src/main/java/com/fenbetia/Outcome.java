package com.fenbetia;

/** What an engine decided on an event. */
class Outcome {
}
