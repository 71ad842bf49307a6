/*
 * Enum of five application type constants; their declaration order fixes their ordinal values.
 */
package cz.galvazo.fireposlite.core.utils.api;

public enum AppType {
    PERSONAL,
    GASTRO,
    BASIC, SHOP, MC,

}
