package com.fenbetia;

/** A filter of artifact tasks against one artifact. */
abstract class ArtifactFilter implements Filter<ArtifactTask> {
    final ArtifactName name;

    ArtifactFilter(ArtifactTracker tracker, ArtifactName name) {
        this.name = name;
    }
}
