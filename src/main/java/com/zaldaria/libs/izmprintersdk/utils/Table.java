package com.zaldaria.libs.izmprintersdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A text table for receipt printers: each column has a fixed width in character cells (a Chinese
 * character takes two, as the printer prints it double width); longer cells are cut and shorter
 * ones padded with spaces.
 */
public class Table {
    private final int[] columnWidths;
    private final List<String[]> rows = new ArrayList<String[]>();

    public Table(int... columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void addRow(String... cells) {
        rows.add(cells);
    }

    public String getTableText() {
        StringBuilder sb = new StringBuilder();
        for (String[] cells : rows) {
            for (int i = 0; i < columnWidths.length; i++) {
                // Missing or null cells print as blanks. Cells beyond columnWidths are dropped.
                String cell = i < cells.length && cells[i] != null ? cells[i] : "";
                int used = 0;
                for (char c : cell.toCharArray()) {
                    // Any char above 0xFF takes two cells.
                    int w = c > 0xFF ? 2 : 1;
                    // A wide character that would overflow ends the cell: width 5 with three
                    // Chinese characters keeps two and pads one space.
                    if (used + w > columnWidths[i]) break;
                    sb.append(c);
                    used += w;
                }
                for (; used < columnWidths[i]; used++) sb.append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
