package com.fenbetia;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of artifact file: access-point data or cell data. */
public enum ArtifactType {
    AP, CELL;

    static final Set<ArtifactType> CELL_TYPES = EnumSet.of(CELL);

    /** The type named {@code s}, or null. */
    static ArtifactType of(String s) {
        for (ArtifactType t : values()) {
            if (t.name().equals(s)) {
                return t;
            }
        }
        return null;
    }
}
