package es.mitevex.calculadoraticket;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
