/*
 * Keeps a sticky service that binds to itself when created. That bind reaches onBind, which starts
 * ServiceBeacon. The connection callback keeps the bound instance in serviceStarterBound until the
 * connection is lost.
 */
package com.norrolor.appformatone.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

public class ServiceStarter extends Service {
    protected static final String TAG = ServiceStarter.class.getSimpleName();

    private final IBinder iBinder = new LocalBinder();
    private ServiceStarter serviceStarterBound;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServiceStarter.LocalBinder binder = (ServiceStarter.LocalBinder) service;
            serviceStarterBound = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceStarterBound = null;
        }
    };


    @Override
    public void onCreate() {
        Intent intent = new Intent(getApplicationContext(), ServiceStarter.class);
        // Binding to this same class with BIND_AUTO_CREATE leads the system to call onBind here,
        // which is the step that starts ServiceBeacon.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind that reaches onBind asks for ServiceBeacon again. Calling startService on a
        // service that is already running delivers another start request rather than creating a
        // second instance.
        startService(new Intent(this, ServiceBeacon.class));
        return iBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }


    public class LocalBinder extends Binder {
        ServiceStarter getService() {
            // Return this instance so clients can call public methods
            return ServiceStarter.this;
        }
    }
}
