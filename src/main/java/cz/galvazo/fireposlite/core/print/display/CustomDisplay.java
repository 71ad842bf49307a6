/*
 * Contract for a display: two-line text, smart text with object, welcome screen.
 */
package cz.galvazo.fireposlite.core.print.display;

public interface CustomDisplay {

    void show(String top, String bottom);

    void showSmart(String text, Object object);

    void showWelcome();

}
