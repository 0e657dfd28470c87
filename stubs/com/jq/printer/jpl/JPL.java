// Stand-in for the JQ printer SDK, which no registry serves: its label commands.
package com.jq.printer.jpl;

import com.jq.printer.JQPrinter;

public class JPL {
    private final JQPrinter printer;

    public JPL(JQPrinter printer) {
        this.printer = printer;
    }

    /**
     * GS FF: feeds to the start of the next label.
     */
    public boolean feedNextLabelBegin() {
        return printer.write(new byte[]{0x1D, 0x0C});
    }
}
