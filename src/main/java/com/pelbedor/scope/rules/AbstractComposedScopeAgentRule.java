/*
 * Installs a group of rules as one, passing the same Instrumentation to each child rule in turn.
 */
package com.pelbedor.scope.rules;

import java.lang.instrument.Instrumentation;

public abstract class AbstractComposedScopeAgentRule implements ScopeAgentRule {

    protected abstract Iterable<? extends AbstractScopeAgentRule> rules();

    @Override
    public void installOn(Instrumentation instrumentation) {
        // Children skip themselves when their target class cannot be loaded.
        for (ScopeAgentRule rule: rules()) {
            rule.installOn(instrumentation);
        }
    }
}
