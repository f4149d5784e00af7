package dk.lannerex.pdf;

/**
 * The binding class that the app registers with the JavaScript runtime for this module; the
 * runtime reaches NapppdfModule through it.
 */
public final class NapppdfBootstrap {
}
