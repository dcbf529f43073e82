/*
 * Stand-in for the setup framework's com.qualara.setup.component.LogEntry: a component's entry in the
 * setup log. It reports each step on standard output.
 */
package com.qualara.setup.component;

public class LogEntry {

    private final String name;
    private String step;

    public LogEntry(String name) {
        this.name = name;
    }

    public void startStep(String inStep) {
        step = inStep;
        System.out.println(name + ": " + step + " ...");
    }

    public void exception(Exception e) {
        System.out.println(name + ": " + step + ": " + e);
    }

    public void doneOK() {
        System.out.println(name + ": " + step + ": OK");
    }

    public void doneFail() {
        System.out.println(name + ": " + step + ": FAILED");
    }
}
