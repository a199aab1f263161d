/*
 * Installs each ByteBuddy agent builder a subclass supplies, but only when the subclass's
 * instrumented class is non-null and can be loaded through the rule's own class loader.
 */
package com.pelbedor.codescope.rules;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.builder.AgentBuilder;

public abstract class AbstractScopeAgentRule implements ScopeAgentRule {

    /**
     * Each builder is installed on its own, in iteration order.
     */
    protected abstract Iterable<? extends AgentBuilder> transformers();

    protected abstract Class instrumentedClass();


    @Override
    public void installOn(Instrumentation instrumentation) {
        if (!shouldApplyRule()) return;

        for (AgentBuilder transformer : transformers()) {
            transformer.installOn(instrumentation);
        }
    }

    // The rule applies only if the instrumented class can be loaded by this rule's class loader.
    private boolean shouldApplyRule(){
        if(this.instrumentedClass() == null)
            return false;

        try {
            // Reloading by name judges visibility from this rule's loader; a
            // ClassNotFoundException makes installOn skip every transformer.
            Class<?> clazz = this.getClass().getClassLoader().loadClass(this.instrumentedClass().getName());
            return clazz!=null;
        }catch (ClassNotFoundException ignore){
            return false;
        }
    }


}
