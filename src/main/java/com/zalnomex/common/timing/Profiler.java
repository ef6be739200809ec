/*
 * Times named code sections. startSection finds or creates the Section for a name and returns a
 * Stopper that adds the elapsed nanoTime to it when stopped. printReport logs all sections,
 * largest total first, and reset clears them. After disable, sections are neither timed nor
 * printed, and no method turns timing back on.
 */
package com.zalnomex.common.timing;

import com.zalnomex.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Profiler {

    private boolean enabled = true;
    private Map<String, Section> sections = new ConcurrentHashMap<>();

    public Profiler disable() {
        this.enabled = false;
        return this;
    }

    /**
     * Starts measuring duration of a section.
     * @return Use it to indicate when the section finished.
     */
    public Stopper startSection(String name) {
        if (!enabled) {
            return new NoOpStopper();
        }
        final Section section = getSection(name);
        final long startTime = System.nanoTime();
        return () -> section.record(System.nanoTime() - startTime);
    }

    /**
     * Synchronized so that two threads starting the same new name at once share one Section,
     * rather than one thread replacing the other's.
     */
    private synchronized Section getSection(String name) {
        Section section = sections.get(name);
        if (section == null) {
            section = new Section(name);
            sections.put(name, section);
        }
        return section;
    }

    /**
     * Prints results of the profiling.
     */
    public void printReport(String tag) {
        if (!enabled) return;
        List<Section> toPrint = new ArrayList<>(sections.values());
        // Sorts by total milliseconds, descending; e.g. totals of 40 and 120 put the 120 ms
        // section first.
        Collections.sort(toPrint, (e1, e2) -> (int)(e2.getTotalMillis() - e1.getTotalMillis()));

        for (Section s : toPrint) {
            Logger.log(tag, s);
        }
    }

    public void reset() {
        sections.clear();
    }

    private static class NoOpStopper implements Stopper {
        @Override
        public void stop() {
            // No op
        }
    }
}
