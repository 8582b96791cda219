package com.WelvoVik.android.BatteryDrain;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
