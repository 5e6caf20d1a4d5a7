/*
 * Error callback shared by every task callback interface here; each task forwards its onError to
 * it.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.base.BaseResponse;

/**
 *
 * Base Task Interface
 *
 *
 */
public interface BaseTaskInterface {
    void onError(BaseResponse response);
}
