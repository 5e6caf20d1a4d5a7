// Stand-in for DBFlow 1.x: base of every table model; writes go through the model's registered adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class BaseModel {
    /** Runs on the calling thread either way, so rows saved with async true can be read at once. */
    public void save(boolean async) {
        adapter().save(this);
    }

    public void delete(boolean async) {
        adapter().delete(this);
    }

    private ModelAdapter adapter() {
        return FlowManager.getModelAdapter(getClass());
    }
}
