/*
 * A rule that registers its instrumentation with a JVM Instrumentation instance.
 */
package com.pelbedor.scope.rules;

import java.lang.instrument.Instrumentation;

public interface ScopeAgentRule {
    void installOn(Instrumentation instrumentation);
}
