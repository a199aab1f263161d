/*
 * Checks rules that name their target as a Class through instrumentedClass(), reusing the shared
 * agent and changing() from ScopeAgentRulesTest. A usable class gets its builders installed, while
 * a null class or one from a child loader must leave transformers() uncalled.
 */
package com.pelbedor.codescope.rules;

import static com.pelbedor.scope.rules.ScopeAgentRulesTest.*;
import static org.junit.Assert.*;

import java.util.*;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import org.junit.Test;

public class AbstractScopeAgentRuleTest {

    public static class Target {
        public String plain() { return "plain"; }
    }

    /**
     * JUnit creates a fresh instance per test, so this list of classes whose transformers() ran
     * starts empty each time.
     */
    private final List<Class> consulted = new ArrayList<>();

    private AbstractScopeAgentRule rule(Class target) {
        return new AbstractScopeAgentRule() {
            protected Iterable<? extends AgentBuilder> transformers() {
                consulted.add(target);
                return Arrays.asList(changing(target));
            }

            protected Class instrumentedClass() { return target; }
        };
    }

    @Test
    public void installsBuildersOfClassVisibleToRuleLoader() {
        rule(Target.class).installOn(INSTRUMENTATION);
        assertEquals("changed", new Target().plain());
    }

    @Test
    public void nullOrForeignClassInstallsNothing() {
        // WRAPPER defines the class in a new child loader of the test's loader, so the test's own
        // loader cannot resolve it by name.
        Class foreign = new ByteBuddy().subclass(Object.class).name("com.pelbedor.codescope.rules.Foreign")
                .make().load(getClass().getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded();
        rule(null).installOn(INSTRUMENTATION);
        rule(foreign).installOn(INSTRUMENTATION);
        assertTrue(consulted.isEmpty());
    }
}
