// Stand-in for the JQ printer SDK, which no registry serves: its printer models.
package com.jq.printer;

public class Printer_define {
    public enum PRINTER_MODEL {
        JLP351
    }
}
