package app.resids;

/**
 * Resource id constant.
 */
public final class ResourceId {

    /**
     * Compile-time constant, so callers inline the value and must be recompiled if it changes.
     */
    public static final int resourceId = 0x7F0402E3;
}
