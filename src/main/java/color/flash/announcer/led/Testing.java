/*
 * Holds one package-private string field built from concatenated literal pieces.
 */
package color.flash.announcer.led;

public class Testing {
    String json =   "stickers pack: [\n" +
            " { \n" +
            " \"ID\" :";
}
