package com.zaldaria.libs.izmprintersdk.constant;

/**
 * paperWidth is static and mutable, so a change applies to every user in the process.
 */
public class PrinterConstants {
    /**
     * Printable width in dots, as IZMPrinter sets it; images are aligned against it.
     */
    public static int paperWidth = 576;
}
