/*
 * Delays sending the current user with putUser: scheduleCall replaces any pending task with a new
 * one, and that task skips the request when there is no current user.
 */
package com.calretia.pass.managers;

import com.calretia.pass.data.models.User;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateUserManager
{
    private static Timer timer;
    private static TimerTask timerTask;

    public static void scheduleCall(){
        // The Timer is created on the first call and reused; later calls cancel the previous task
        // before scheduling a new one.
        if(timer == null){
            timer = new Timer();
        }else{
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                User user = UserManager.getCurrentUser();
                if (user != null)
                    (new UserManager()).putUser(null, user);
            }
        };

        // Only the last call within 30 seconds triggers the update
        timer.schedule(timerTask, 30*1000);
    }
}
