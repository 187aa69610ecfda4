package com.q3.sdtalkingwebandroid.ui.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
