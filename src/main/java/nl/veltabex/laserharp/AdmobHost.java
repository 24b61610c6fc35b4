package nl.veltabex.laserharp;

/**
 * Interface to be implemented by fragment owners (e.g. activities)
 */
public interface AdmobHost {
}
