package com.calretia.pass.managers;

import com.calretia.pass.services.base.BaseResponse;

/**
 * Interface that provides a generic way to handle manager errors. In the events that an error is
 * encountered in a manager class and no other data is necessary, this interface is available to
 * simplify things.
 */
public interface BaseManagerInterface {

    /**
     * Called after an error scenario has been encountered and there's no additional data to
     * supply to the subscriber.
     *
     * @param response The response describing the error.
     */
    void onError(BaseResponse response);
}
