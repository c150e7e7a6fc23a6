package quatetia.core;

/**
 * A collaborator that SdkManager holds; no member of it is called yet.
 */
public interface AdManager {
}
