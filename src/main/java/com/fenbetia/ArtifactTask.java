package com.fenbetia;

/** A piece of work on an artifact. */
final class ArtifactTask {
    final ArtifactName artifact;

    ArtifactTask(ArtifactName artifact) {
        this.artifact = artifact;
    }
}
