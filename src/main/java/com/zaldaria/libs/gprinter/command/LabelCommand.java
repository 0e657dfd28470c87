/*
 * Each enum carries, through its value field, the literal that BluetoothGprinter formats into a
 * TSPL command.
 */
package com.zaldaria.libs.gprinter.command;

/**
 * TSPL parameter values used by BluetoothGprinter.
 */
public class LabelCommand {

    /**
     * These are the text scale factors, 1 to 6, passed separately for the x and y directions of
     * TEXT.
     */
    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6);

        public final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    /**
     * The font name is sent inside quotes in TEXT.
     */
    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        public final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    /**
     * The rotation is given in degrees, sent as an integer.
     */
    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        public final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    /**
     * This is the QRCODE error correction level, and L is the only one defined.
     */
    public enum EEC {
        LEVEL_L("L");

        public final String value;

        EEC(String value) {
            this.value = value;
        }
    }
}
