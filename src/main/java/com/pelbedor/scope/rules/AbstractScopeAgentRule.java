/*
 * Installs a rule's ByteBuddy agent builders only when the class it targets loads through this
 * rule's own class loader. The lookup runs once, and its result, including a missing class, is
 * cached for later calls.
 */
package com.pelbedor.scope.rules;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.builder.AgentBuilder;

public abstract class AbstractScopeAgentRule implements ScopeAgentRule {

    protected abstract Iterable<? extends AgentBuilder> transformers();

    protected abstract String instrumentedClassName();

    private Class instrumentedClass;
    /**
     * A separate flag lets a failed lookup, stored as null, stay cached instead of being retried.
     */
    private boolean initialized;

    protected final Class instrumentedClass() {
        if (!initialized) {
            try {
                instrumentedClass = getClass().getClassLoader().loadClass(instrumentedClassName());
            } catch (ClassNotFoundException e) {
                instrumentedClass = null;
            }
            initialized = true;
        }
        return instrumentedClass;
    }

    @Override
    public void installOn(Instrumentation instrumentation) {
        if (!shouldApplyRule()) {
            return;
        }

        for (AgentBuilder transformer: transformers()) {
            transformer.installOn(instrumentation);
        }
    }

    private boolean shouldApplyRule() {
        return instrumentedClass() != null;
    }
}
