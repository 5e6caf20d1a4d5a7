package com.fenbetia;

import java.util.Comparator;

/** Orders artifacts by version number. */
final class ArtifactVersionComparator implements Comparator<ArtifactName> {
    @Override
    public int compare(ArtifactName a, ArtifactName b) {
        return Integer.compare(a.getVersionNumber(), b.getVersionNumber());
    }
}
