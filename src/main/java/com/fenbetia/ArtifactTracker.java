package com.fenbetia;

/** Keeps track of the artifact files and the work on them. */
class ArtifactTracker {
}
