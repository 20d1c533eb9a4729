/*
 * Supplies a title and a subtitle string for display.
 */
package com.dorlelia.bagon.appwidget;

public interface WidgetLabel {
    public String getTitle();
    public String getSubtitle();
}
