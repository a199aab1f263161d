/*
 * Tests string-named scope rules against a JVM-wide agent: each test rule records its name when
 * transformers() runs and returns the builders it was given. One test checks that @NotInstrument
 * methods escape the change. The other checks that a composed rule visits its children in list
 * order and skips a target that cannot be found.
 */
package com.pelbedor.scope.rules;

import static net.bytebuddy.matcher.ElementMatchers.*;
import static org.junit.Assert.assertEquals;

import java.lang.instrument.Instrumentation;
import java.util.*;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.FixedValue;
import org.junit.Test;

public class ScopeAgentRulesTest {

    /**
     * Attached once on class initialization and shared with AbstractScopeAgentRuleTest;
     * retransformed classes stay changed for the rest of the run.
     */
    public static final Instrumentation INSTRUMENTATION = ByteBuddyAgent.install();

    public static class First {
        public String plain() { return "plain"; }
        @NotInstrument public String kept() { return "kept"; }
    }

    public static class Second {
        public String plain() { return "plain"; }
    }

    /**
     * Retransformation cannot add or remove members of a loaded class, hence
     * disableClassFormatChanges; matched methods return "changed".
     */
    public static AgentBuilder changing(Class<?> type) {
        return new AgentBuilder.Default().disableClassFormatChanges()
                .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                .type(named(type.getName()))
                .transform((builder, description, loader, module, domain) -> builder
                        .method(isDeclaredBy(type).and(not(isAnnotatedWith(NotInstrument.class))))
                        .intercept(FixedValue.value("changed")));
    }

    private final List<String> consulted = new ArrayList<>();

    /**
     * With no builders the rule installs nothing, but it still records being consulted.
     */
    private AbstractScopeAgentRule rule(String target, AgentBuilder... builders) {
        return new AbstractScopeAgentRule() {
            protected Iterable<? extends AgentBuilder> transformers() {
                consulted.add(target);
                return Arrays.asList(builders);
            }

            protected String instrumentedClassName() { return target; }
        };
    }

    @Test
    public void installsBuildersOfLoadableTargetButSkipsNotInstrumentMethods() {
        rule(First.class.getName(), changing(First.class)).installOn(INSTRUMENTATION);
        assertEquals("changed", new First().plain());
        assertEquals("kept", new First().kept());
    }

    @Test
    public void composedRuleInstallsChildrenInOrderAndAbsentTargetNeverConsultsTransformers() {
        new AbstractComposedScopeAgentRule() {
            protected Iterable<? extends AbstractScopeAgentRule> rules() {
                return Arrays.asList(rule(Second.class.getName(), changing(Second.class)),
                        rule("Missing"), rule(First.class.getName()));
            }
        }.installOn(INSTRUMENTATION);
        // "Missing" is absent because its transformers() never ran, while the other two appear in
        // the order given.
        assertEquals(Arrays.asList(Second.class.getName(), First.class.getName()), consulted);
        assertEquals("changed", new Second().plain());
    }
}
