package ch.zentevia.primaxmemory;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
