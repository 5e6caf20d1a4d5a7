package com.fenbetia;

/** A change reported by a location provider of the given type. */
public final class ProviderEvent {
    static int counter;

    private final ProviderType type;

    ProviderEvent(ProviderType type) {
        this.type = type;
    }

    ProviderType getType() {
        return type;
    }
}
