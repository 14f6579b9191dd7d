/*
 * Background service that checks connectivity every three seconds while the app is in the
 * foreground and shows a blocking alert when the internet is unreachable. onStartCommand creates a
 * handler on the main thread and then starts a timer. On each tick the timer thread sends that
 * handler 0 for offline or 1 for online. A 0 raises the alert unless one is already showing or the
 * login screen is in front, and a 1 dismisses it. The alert's single button logs the user out and
 * then opens the login screen, whether the logout succeeds or fails.
 */
package com.telletia.utility;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.manager.AccountManager;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectionDetectorService extends Service
{
    
    /**
     * Assigned in onStartCommand and read by the timer thread, so it must be set before the timer
     * is started.
     */
    public Handler networkErrorHandler;
    
    /**
     * Alert that is showing or was last shown; it is null before the first offline tick and again
     * after an online tick dismisses it.
     */
    private AlertDialog noNetworkAlert = null;
    /**
     * Current polling timer; replaced on every start and nulled on stop.
     */
    private Timer connectionDetectorTimer;
    
    public ConnectionDetectorService()
    {
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    /**
     * Opens login as a fresh task and then wipes stored user data; it does nothing in demo mode.
     * NEW_TASK is needed because the start comes from the application context rather than an
     * activity, and CLEAR_TASK removes every screen below login.
     */
    private void startLoginActivity()
    {
        if (!AccountManager.getInstance().isDemoMode())
        {
            Intent intent = new Intent(SalusRT310Application.getAppContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            
            SalusRT310Application.getAppContext().startActivity(intent);
            AccountManager.getInstance().clearUserData();
        }
    }
    
    /**
     * Both callbacks lead to the login screen, so a logout that fails (as it may while offline)
     * still ends the session locally.
     */
    private void logoutUserRequest()
    {
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback()
        {
            @Override
            public void onResponse(ReturnCodeResponse response)
            {
                startLoginActivity();
                
            }
        }, new WellevelErrorCallback()
        {
            @Override
            public void onResponse(WellevelError error)
            {
                startLoginActivity();
            }
        });
    }
    
    /**
     * Runs on the main thread, so the no-argument Handler binds to the main looper. Dialog work
     * therefore happens there even though messages come from the timer thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // If we get killed, after returning from here, restart
        networkErrorHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // 0 means the last check found no internet; the timer sends only 0 or 1, so the
                // else branch is the online case.
                if (msg.what == 0)
                {
                    // Builds a new alert only if none exists or the previous one was closed;
                    // otherwise an offline tick every 3 s would stack dialogs.
                    if ((noNetworkAlert == null) || (noNetworkAlert != null && !(noNetworkAlert.isShowing())))
                    {
                        // No alert while the login screen is in front; the next offline tick three
                        // seconds later tries again.
                        if (!(SalusRT310Application.isLoginActivityForeground))
                        {
                            // Built from the application context, which has no activity window;
                            // this is why the window type is changed below.
                            noNetworkAlert = (new AlertDialog.Builder(ConnectionDetectorService.this.getApplicationContext())).create();
                            noNetworkAlert.setTitle(getResources().getString(R.string.error));
                            noNetworkAlert.setMessage(getResources().getString(R.string.no_internet_connection));
                            noNetworkAlert.setButton(AlertDialog.BUTTON_POSITIVE,
                                    getResources().getString(R.string.mng_acc_logout_btn),
                                    new DialogInterface.OnClickListener()
                                    {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            
                                            // Checked again at tap time, because the login screen
                                            // may have come to the front while the alert was open.
                                            if (!(SalusRT310Application.isLoginActivityForeground))
                                            {
                                                logoutUserRequest();
                                            }
                                        }
                                    });
                            // Set before show(); a dialog from a non-activity context needs a
                            // system alert window type to be displayed.
                            noNetworkAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            // Back cannot dismiss it; it closes only through its button or through
                            // an online tick.
                            noNetworkAlert.setCancelable(false);
                            noNetworkAlert.show();
                        }
                    }
                } else
                {
                    // When online, closes the alert and forgets it, so the next outage builds a
                    // new one.
                    if (noNetworkAlert != null && noNetworkAlert.isShowing())
                    {
                        noNetworkAlert.dismiss();
                        noNetworkAlert = null;
                    }
                }
            }
        };
        
        // Started only after the handler exists, because the first tick runs at once (delay 0) and
        // sends to it.
        startConnectionDetectorTimer();
        // When the system recreates the service it calls onStartCommand again, often with a null
        // intent, and both the handler and the timer are rebuilt.
        return Service.START_STICKY;
    }
    
    /**
     * Stops any earlier timer first, so repeated start commands leave a single poller. The new
     * timer then checks at once and every 3000 ms after that on its own thread.
     */
    private void startConnectionDetectorTimer()
    {
        stopConnectionDetectorTimer();
        
        connectionDetectorTimer = new Timer();
        connectionDetectorTimer.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                // In the background the tick sends nothing, so an alert that is already open stays
                // open until the app returns to the foreground and a check succeeds.
                if (((!(SalusRT310Application.isRunningForeground(getApplicationContext()))))) return;
                
                ConnectionDetector connectionDetector = new ConnectionDetector(SalusRT310Application.getAppContext());
                // Takes a message from the shared pool instead of allocating one on every tick.
                Message msg = Message.obtain();
                if (connectionDetector.isConnectedToInternet())
                {
                    msg.what = 1;
                } else
                {
                    msg.what = 0;
                }
                networkErrorHandler.sendMessage(msg);
                
            }
        }, 0, 3000);
    }
    
    /**
     * cancel ends future runs and purge drops cancelled tasks from the queue. Nulling the field
     * makes a later call a no-op, and nothing happens when no timer exists.
     */
    private void stopConnectionDetectorTimer()
    {
        if (connectionDetectorTimer != null)
        {
            connectionDetectorTimer.cancel();
            connectionDetectorTimer.purge();
            connectionDetectorTimer = null;
        }
    }
    
    /**
     * Without stopping the timer, its thread would keep running and sending messages after the
     * service is gone.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stop the timer request
        stopConnectionDetectorTimer();
    }
    
}
