package com.example.sammfirma;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
