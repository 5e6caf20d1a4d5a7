package com.calretia.pass.entry;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

/** Signs in through the app's own UserManager against the stand-in. */
abstract class EntryTestBase extends AppTestBase {

    static User signIn(String email, String password) throws Exception {
        final User[] user = new User[1];
        new UserManager().authenticate(new UserManager.AuthManagerInterface() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }

            @Override
            public void onError(BaseResponse response) {
                throw new AssertionError(response.getMessage());
            }
        }, email, password);
        waitFor(() -> user[0] != null && UserManager.hasSession());
        return user[0];
    }
}
