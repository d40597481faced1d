package com.orange;

import com.zendara.mcframework.triggers.MCTrigger;

import java.util.ArrayList;

/**
 * The triggers a complex trigger combines, in the order they are evaluated.
 */
public final class ComplexTriggerFactory extends ArrayList<MCTrigger> {
    public ComplexTriggerFactory(MCTrigger first, MCTrigger second) {
        add(first);
        add(second);
    }
}
