package com.orange;

import com.evrivo.developmentkit.BleCardScanner;

import java.util.Comparator;

/**
 * Orders the readers BleCardScanner sees by signal, the strongest first.
 */
public final class CardComparator implements Comparator<ReaderLink> {
    public final BleCardScanner scanner;
    public final int kind;

    public CardComparator(BleCardScanner scanner, int kind) {
        this.scanner = scanner;
        this.kind = kind;
    }

    @Override
    public int compare(ReaderLink a, ReaderLink b) {
        return Integer.compare(b.getSignalLevel(scanner.context), a.getSignalLevel(scanner.context));
    }
}
