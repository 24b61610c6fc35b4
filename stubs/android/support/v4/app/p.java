package android.support.v4.app;

/**
 * Stand-in for the shrunk support-library activity base that MainActivity extends: the plain
 * framework Activity.
 */
public class p extends android.app.Activity {
}
