/*
 * Installs a composed rule on the running JVM's instrumentation, then calls both Greeter methods
 * to show the effect. Each child rule returns one retransforming builder keyed by
 * instrumentedClassName(). MissingRule reuses GreeterRule's builder and changes only that name, to
 * a class that cannot be found, which the tests expect a rule to skip without calling
 * transformers().
 */
import static net.bytebuddy.matcher.ElementMatchers.*;

import java.util.Arrays;
import java.util.Collections;

import com.pelbedor.scope.rules.AbstractComposedScopeAgentRule;
import com.pelbedor.scope.rules.AbstractScopeAgentRule;
import com.pelbedor.scope.rules.NotInstrument;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.FixedValue;

/** A caller's agent: installs a composed rule whose one child instruments Greeter and the other names no class. */
public class Example {

    public static class Greeter {
        public String hello() { return "hello"; }
        @NotInstrument public String bye() { return "bye"; }
    }

    static class GreeterRule extends AbstractScopeAgentRule {
        /**
         * Binary name of a nested class in the default package, which named() in transformers()
         * matches.
         */
        protected String instrumentedClassName() { return "Example$Greeter"; }

        protected Iterable<? extends AgentBuilder> transformers() {
            // The rule loads Greeter before it installs, so the builder retransforms it in place.
            return Collections.singletonList(new AgentBuilder.Default().disableClassFormatChanges()
                    .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                    .type(named(instrumentedClassName()))
                    .transform((builder, type, loader, module, domain) -> builder
                            .method(isDeclaredBy(type).and(not(isAnnotatedWith(NotInstrument.class))))
                            .intercept(FixedValue.value("hello, instrumented"))));
        }
    }

    static class MissingRule extends GreeterRule {
        protected String instrumentedClassName() { return "com.example.Missing"; }
    }

    public static void main(String[] args) {
        new AbstractComposedScopeAgentRule() {
            protected Iterable<? extends AbstractScopeAgentRule> rules() {
                return Arrays.asList(new GreeterRule(), new MissingRule());
            }
        }.installOn(ByteBuddyAgent.install());
        // Prints the fixed value "hello, instrumented" once GreeterRule's builder has applied.
        System.out.println(new Greeter().hello());
        // Still prints "bye", since the matcher excludes methods marked @NotInstrument.
        System.out.println(new Greeter().bye());
    }
}
