/*
 * Collects the process ids of one named package in the order addId gets them, keeping duplicates.
 */
package com.dallavan.cleanmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pids of one package's processes.
 */
public class ProcessGroup {
    public final String name;
    public final List<Integer> ids = new ArrayList<>();

    public ProcessGroup(String name) {
        this.name = name;
    }

    public void addId(int id) {
        ids.add(id);
    }
}
