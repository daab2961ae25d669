/*
 * Reads shared state (App.stopRequested, App.connectionState, App.countDown and the activity's
 * imageCode, city and hasFile) and writes views, flags and, for a stop, the VPN itself. It runs on
 * the UI thread, the same thread as the connect timer and updateState's posted block. A stop while
 * connecting is handed to the timer by forcing App.countDown, while a stop when connected is done
 * here directly. The thread's firstTick flag makes sure the state task is posted on the first run
 * only.
 */
package com.talvorix.opvpnfree;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import de.blinkt.openvpn.core.App;

/**
 * One UI refresh, posted to the UI thread by UiUpdateThread about every 500 ms. It handles a
 * pending App.stopRequested request first. It then redraws the flag, the button and the status text
 * from App.connectionState and the activity's fields.
 */
public class UiUpdateTask implements Runnable {
    /**
     * Gives access to the activity and to the per-thread flags firstTick and statusPending.
     */
    public final UiUpdateThread thread;

    public UiUpdateTask(UiUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {

        Log.i("devTag", "run: state is " + App.connectionState);
        // App.stopRequested is cleared first so the request is handled only once. If
        // App.connectionState is not 2, App.countDown is set to 1, so the connect timer's next tick
        // drops it to 0 and takes its stop branch. If App.connectionState is 2, the VPN is stopped
        // right here.
        if (App.stopRequested) {
            App.stopRequested = false;
            if (App.connectionState != 2) {
                // If no timer is running, for example after it was cancelled, nothing reads the
                // forced 1 until the next connect resets App.countDown to 30.
                App.countDown = 1;
            }

            if (App.connectionState == 2) {
                try {
                    // stopVpn sets App.connectionState to 0, so this same run already draws the
                    // OFF state below.
                    thread.activity.stopVpn();

                    try {

                        // connectionTimer is null when no connect ran in this activity; that
                        // exception is caught here.
                        thread.activity.connectionTimer.cancel();
                    } catch (Exception e) {
                        Bundle params1 = new Bundle();
                        params1.putString("device_id", App.deviceId);
                        params1.putString("exception", "MA7" + e.toString());
                    }
                    // Both tasks go to Handlers on the UI thread, this task's own thread.
                    new Handler().postDelayed(new Delay500Task(this), 500);
                    new Handler().postDelayed(new Delay1000Task(this), 1000);
                } catch (Exception e) {
                    Bundle params1 = new Bundle();
                    params1.putString("device_id", App.deviceId);
                    params1.putString("exception", "MA8" + e.toString());
                }

                // Cleared even when stopVpn threw, so the next click starts a new connect.
                App.vpnStarted = false;


            }

        }

        // imageCode comes from "connection_data". Each known code sets both flag and name, and the
        // name is the spelling shown, such as "USA" for "unitedstates".
        switch (thread.activity.imageCode) {
            case "luxemburg":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_luxemburg));
                thread.activity.serverNameText.setText("luxembourg");
                break;
            case "unitedarab":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_unitedarab));
                thread.activity.serverNameText.setText("United Arab");
                break;
            case "singapore":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_singapore));
                thread.activity.serverNameText.setText("Singapore");
                break;
            case "estonia":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_estonia));
                thread.activity.serverNameText.setText("Estonia");
                break;
            case "brazil":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_brazil));
                thread.activity.serverNameText.setText("Brazil");
                break;
            case "canada":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_canada));
                thread.activity.serverNameText.setText("Canada");
                break;
            case "france":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_france));
                thread.activity.serverNameText.setText("France");
                break;
            case "greece":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_greece));
                thread.activity.serverNameText.setText("Greece");
                break;
            case "poland":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_poland));
                thread.activity.serverNameText.setText("Poland");
                break;
            case "russia":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_russia));
                thread.activity.serverNameText.setText("Russia");
                break;
            case "sweden":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_sweden));
                thread.activity.serverNameText.setText("Sweden");
                break;
            case "finland":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_finland));
                thread.activity.serverNameText.setText("Finland");
                break;
            case "ukraine":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_ukraine));
                thread.activity.serverNameText.setText("Ukraine");
                break;
            case "germany":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_germany));
                thread.activity.serverNameText.setText("Germany");
                break;
            case "unitedkingdom":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_unitedkingdom));
                thread.activity.serverNameText.setText("ENGLAND");
                break;
            case "india":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_india));
                thread.activity.serverNameText.setText("India");
                break;
            case "italy":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_italy));
                thread.activity.serverNameText.setText("Italy");
                break;
            case "japan":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_japan));
                thread.activity.serverNameText.setText("Japan");
                break;
            case "spain":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_spain));
                thread.activity.serverNameText.setText("Spain");
                break;
            case "vietnam":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_vietnam));
                thread.activity.serverNameText.setText("Vietnam");
                break;
            case "southkorea":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_southkorea));
                thread.activity.serverNameText.setText("South Korea");
                break;
            case "australia":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_australia));
                thread.activity.serverNameText.setText("Australia");
                break;
            case "thailand":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_thailand));
                thread.activity.serverNameText.setText("Thailand");
                break;
            case "switzerland":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_switzerland));
                thread.activity.serverNameText.setText("Switzerland");
                break;
            case "unitedstates":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_unitedstates));
                thread.activity.serverNameText.setText("USA");
                break;
            case "denmark":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_denmark));
                thread.activity.serverNameText.setText("Denmark");
                break;
            case "netherlands":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_netherlands));
                thread.activity.serverNameText.setText("Netherlands");
                break;
            case "ireland":
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_ireland));
                thread.activity.serverNameText.setText("Ireland ");
                break;


            // Unknown codes, including "NA" when nothing is stored, get the unknown flag and leave
            // serverNameText as it was.
            default:
                thread.activity.serverFlagImage.setImageResource((R.drawable.ic_flag_unknown_mali));

        }
        // Runs only with a stored file. App.connectionState values outside 0 to 3 leave the views
        // unchanged.
        if (thread.activity.hasFile) {


            // States 0 and 1 share the OFF look and differ only in the message; 1 puts "Connecting
            // " in front of the stored city.
            if (App.connectionState == 0) {
                thread.activity.connectButton.setText("OFF");
                thread.activity.vpnStateImage.setImageResource(R.drawable.off_lotti);
                thread.activity.topMessageText.setText("The connection is ready");

            } else if (App.connectionState == 1) {
                thread.activity.connectButton.setText("OFF");
                thread.activity.vpnStateImage.setImageResource(R.drawable.off_lotti);
                thread.activity.topMessageText.setText("Connecting " + thread.activity.city);
            } else if (App.connectionState == 2) {
                thread.activity.connectButton.setText("ON");
                thread.activity.vpnStateImage.setImageResource(R.drawable.on_lotti);
                thread.activity.topMessageText.setText("Connected " + thread.activity.city);
            } else if (App.connectionState == 3) {
                thread.activity.connectButton.setText("OFF");
                thread.activity.vpnStateImage.setImageResource(R.drawable.off_lotti);
                thread.activity.topMessageText.setText("Dangerous VPN apps found");
            }
        }


        if (thread.activity.hasFile) {
            HomeActivity.isNetworkConnected(thread.activity);
        }

        // Once per thread: one delayed task, chosen by App.connectionState at the first tick.
        if (thread.firstTick) {
            thread.firstTick = false;
            // Read once into state, so all four checks below compare the same value.
            int state = App.connectionState;
            if (state == 0) {
                // Each task gets this UiUpdateTask and runs one second later.
                new Handler().postDelayed(new IdleStateTask(this), 1000);
            } else if (state == 1) {
                new Handler().postDelayed(new ConnectingStateTask(this), 1000);
            } else if (state == 2) {
                new Handler().postDelayed(new ConnectedStateTask(this), 1000);
            } else if (state == 3) {
                new Handler().postDelayed(new DangerousAppsStateTask(this), 1000);
            }
        }

        // statusPending changes only once, on the first run that has a stored file.
        if (thread.activity.hasFile) {
            if (thread.statusPending) {
                thread.statusPending = false;
            }
        }
    }
}
