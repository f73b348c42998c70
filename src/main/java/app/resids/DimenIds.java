/*
 * Holds three dimension resource id values as integer constants.
 */
package app.resids;

/**
 * Resource id constants.
 */
public final class DimenIds {

    public static final int firstDimenId = 0x7F07009B;

    public static final int secondDimenId = 0x7F07009C;

    public static final int thirdDimenId = 0x7F07009D;
}
