package com.example.rockstone;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
