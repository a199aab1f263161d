/*
 * Contract for a rule that attaches itself to a JVM instrumentation instance.
 */
package com.pelbedor.codescope.rules;

import java.lang.instrument.Instrumentation;

public interface ScopeAgentRule {
    void installOn(Instrumentation instrumentation);
}
