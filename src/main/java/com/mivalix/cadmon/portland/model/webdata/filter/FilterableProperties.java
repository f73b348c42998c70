/*
 * Accessors for a filter's shared regex pattern and icon resource id.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

public interface FilterableProperties {
    int getIconId();
    void setPattern (String pattern);
    String getPattern ();
    void setIconId (int iconId);
}
