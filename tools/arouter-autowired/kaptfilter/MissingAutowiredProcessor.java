/*
 * Hands ARouter's AutowiredProcessor a filtered view of each round, so it only sees @Autowired
 * fields whose class has no injector type yet. init, the supported annotation types, the options
 * and the source version all come from the delegate, so the compiler offers this processor the
 * same rounds it would offer the delegate. Each lookup of annotated elements goes through
 * withoutInjector, which reads processingEnv, so init must run before any process call.
 */
package kaptfilter;

import com.alibaba.android.arouter.compiler.processor.AutowiredProcessor;

import java.lang.annotation.Annotation;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Runs ARouter's AutowiredProcessor only for the classes whose injector (X$$ARouter$$Autowired) no
 * source file holds: the checked-in injectors stay the one copy of theirs. It must run before
 * RouteProcessor, which claims @Autowired too.
 */
public class MissingAutowiredProcessor extends AbstractProcessor {
    /**
     * One delegate serves every round; it is only usable after init passes it the environment.
     */
    private final AutowiredProcessor delegate = new AutowiredProcessor();

    @Override
    public synchronized void init(ProcessingEnvironment env) {
        super.init(env);
        // The delegate gets the same environment before its first process call, since an
        // AbstractProcessor expects init before process.
        delegate.init(env);
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return delegate.getSupportedAnnotationTypes();
    }

    @Override
    public Set<String> getSupportedOptions() {
        return delegate.getSupportedOptions();
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return delegate.getSupportedSourceVersion();
    }

    /** Claims nothing, so RouteProcessor (which also reads @Autowired) still gets the annotations after this one. */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment round) {
        // The anonymous RoundEnvironment passes every call through to the real round except the
        // two annotated-element lookups, which are filtered.
        delegate.process(annotations, new RoundEnvironment() {
            @Override
            public boolean processingOver() {
                return round.processingOver();
            }

            @Override
            public boolean errorRaised() {
                return round.errorRaised();
            }

            @Override
            public Set<? extends Element> getRootElements() {
                return round.getRootElements();
            }

            @Override
            public Set<? extends Element> getElementsAnnotatedWith(TypeElement a) {
                return withoutInjector(round.getElementsAnnotatedWith(a));
            }

            @Override
            public Set<? extends Element> getElementsAnnotatedWith(Class<? extends Annotation> a) {
                return withoutInjector(round.getElementsAnnotatedWith(a));
            }
        });
        return false;
    }

    private Set<Element> withoutInjector(Set<? extends Element> fields) {
        // LinkedHashSet keeps the round's element order, so the delegate sees the remaining fields
        // in the order it would see them unfiltered.
        Set<Element> kept = new LinkedHashSet<>();
        for (Element field : fields) {
            // The cast assumes each annotated element sits directly inside a type, as a field
            // does.
            TypeElement owner = (TypeElement) field.getEnclosingElement();
            // The binary name keeps nested classes joined by '$': a field in Outer.Inner gives the
            // lookup name Outer$Inner$$ARouter$$Autowired.
            String injector = processingEnv.getElementUtils().getBinaryName(owner) + "$$ARouter$$Autowired";
            // getTypeElement gives null when no source or class file defines that name, and only
            // then is the field kept; fields of one class repeat the same lookup.
            if (processingEnv.getElementUtils().getTypeElement(injector) == null) kept.add(field);
        }
        return kept;
    }
}
