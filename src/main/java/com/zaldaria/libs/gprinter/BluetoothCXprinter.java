package com.zaldaria.libs.gprinter;

/**
 * ESC/POS receipt printer (宸芯): the same link and commands as 芯烨.
 */
public class BluetoothCXprinter extends BluetoothXprinter {

    /**
     * ESC a n: 0 left, 1 centre, 2 right.
     */
    public byte[] selectAlignment(int n) {
        // Delegates, so both names build the same ESC a bytes.
        return setAreaAlign(n);
    }
}
